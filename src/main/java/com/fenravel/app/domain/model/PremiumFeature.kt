/*
 * Lists the paid features, each with a Chinese display name and a one-line description for
 * presentation, and declaration order sets each constant's ordinal.
 */
package com.fenravel.app.domain.model

enum class PremiumFeature(val displayName: String, val description: String) {
    UNLIMITED_SCHEDULE_ITEMS("无限日程数量", "添加无限数量的日程项目"),
    CUSTOM_THEME("自定义主题", "使用自定义主题颜色"),
    SCHEDULE_WIDGET("桌面小部件", "在桌面显示当前日程"),
    DATA_EXPORT("数据导出", "导出日程数据为备份文件"),
    ADVANCED_REMINDERS("高级提醒", "自定义提醒铃声和振动模式"),
    SCHEDULE_TEMPLATES("日程模板", "使用预设的日程模板快速创建"),
    TIME_STATISTICS("时间统计", "查看日程完成统计"),
    CLOUD_BACKUP("云端备份", "将数据备份到云端"),
}
