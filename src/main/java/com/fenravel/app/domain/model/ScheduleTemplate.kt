/*
 * Named schedule template holding TemplateItem entries, each pairing a time of day with a title
 * and an optional description.
 */
package com.fenravel.app.domain.model

import java.time.LocalTime

/**
 * 日程模板
 */
data class ScheduleTemplate(
    val id: String,
    val name: String,
    val description: String,
    val icon: String,
    val targetAudience: String,
    val items: List<TemplateItem>,
    val isPremium: Boolean = false
) {
    data class TemplateItem(
        val time: LocalTime,
        val title: String,
        val description: String = ""
    )
}
