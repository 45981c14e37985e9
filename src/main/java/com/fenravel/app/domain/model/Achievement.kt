/*
 * Defines the achievement badge model and a fixed catalogue of twelve badges. Each badge has a
 * string id, a Chinese name, its unlock condition as text and an emoji icon, and starts locked
 * with a null unlock time.
 */
package com.fenravel.app.domain.model

/**
 * 成就系统：12个徽章
 */
data class Achievement(
    val id: String,
    val name: String,
    val description: String,
    val icon: String, // Emoji 字符
    val isUnlocked: Boolean = false,
    val unlockedTimestamp: Long? = null,
) {
    companion object {
        /**
         * A custom getter builds a new list on every read, so each access returns fresh locked
         * entries rather than any stored unlock state.
         */
        val allAchievements: List<Achievement>
            get() = listOf(
                Achievement("first_step", "初次起步", "首次完成1个任务", "🌱"),
                Achievement("three_days", "三天打鱼", "连续3天完成率>=60%", "🔥"),
                Achievement("one_week", "一周坚持", "连续7天完成率>=60%", "⭐"),
                Achievement("one_month", "月度达人", "连续30天完成率>=60%", "👑"),
                Achievement("hundred_days", "百日不殆", "连续100天完成率>=60%", "💎"),
                Achievement("perfect_day", "完美一天", "单日100%完成所有任务", "🏆"),
                Achievement("early_bird", "早起鸟", "连续7天在7:30前起床", "☀️"),
                Achievement("early_sleeper", "早睡达人", "连续7天在23:30前睡觉", "🌙"),
                Achievement("data_lover", "数据控", "累计记录30天数据", "📊"),
                Achievement("plan_master", "方案大师", "创建3个自定义方案", "🎨"),
                Achievement("export_expert", "导出专家", "导出5份报告", "📄"),
                Achievement("full_attendance", "全勤战士", "累计完成500个任务", "🛡️"),
            )
    }
}
