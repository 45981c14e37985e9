package com.fenravel.app.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

// 数据埋点事件
@Entity(tableName = "analytics_events")
data class AnalyticsEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val eventType: String,             // trial_start, purchase_success, export_started, paywall_show, task_completed, etc.
    val timestamp: Long = Instant.now().toEpochMilli(),
    val properties: String? = null,    // 附加属性
    val abTestGroup: String? = null,   // A/B 分组标识
    val sessionId: String? = null,     // 会话 ID
) {
    /**
     * These are the expected eventType values, but the field is a plain String, so any text is
     * accepted and the constants only keep spelling consistent.
     */
    companion object {
        // 事件类型常量
        const val EVENT_TRIAL_START = "trial_start"
        const val EVENT_PURCHASE_SUCCESS = "purchase_success"
        const val EVENT_PAYWALL_SHOW = "paywall_show"
        const val EVENT_EXPORT_STARTED = "export_started"
        const val EVENT_SHARE_CARD_GENERATED = "share_card_generated"
        const val EVENT_PURCHASE_ATTEMPT = "purchase_attempt"
        const val EVENT_TEMPLATE_IMPORTED = "template_imported"
        const val EVENT_SETTINGS_OPENED = "settings_opened"
        const val EVENT_STATS_VIEWED = "stats_viewed"
        const val EVENT_TASK_COMPLETED = "task_completed"
        const val EVENT_PREMIUM_FEATURE_CLICK = "premium_feature_click"
        const val EVENT_ACHIEVEMENT_UNLOCKED = "achievement_unlocked"
        const val EVENT_APP_LAUNCH = "app_launch"
        const val EVENT_FEATURE_VIEW = "feature_view"
    }
}
