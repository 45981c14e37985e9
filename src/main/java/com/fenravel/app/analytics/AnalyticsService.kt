package com.fenravel.app.analytics

import com.fenravel.app.data.repository.AnalyticsRepository
import com.fenravel.app.domain.model.AnalyticsEvent
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 数据埋点服务
 *
 * The graph holds one instance per app run, so sessionId is one id per launch. Events are stored
 * on scope, off the caller's thread, because callers are not suspend functions.
 */
class AnalyticsService(
    private val repository: AnalyticsRepository
) {
    private val sessionId: String = UUID.randomUUID().toString()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 记录事件；properties 以 JSON 文本保存，为空时存 null
     */
    fun track(eventType: String, properties: Map<String, Any> = emptyMap()) {
        val event = AnalyticsEvent(
            eventType = eventType,
            properties = if (properties.isEmpty()) null else JSONObject(properties).toString(),
            sessionId = sessionId
        )
        scope.launch {
            repository.trackEvent(event)
        }
    }

    /**
     * 记录应用启动
     */
    fun trackAppLaunch() {
        track(AnalyticsEvent.EVENT_APP_LAUNCH)
    }
}
