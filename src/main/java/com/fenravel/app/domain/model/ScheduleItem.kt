package com.fenravel.app.domain.model

import java.time.LocalTime

/**
 * time is a time of day with no date attached.
 */
data class ScheduleItem(
    val id: Long = 0,
    val time: LocalTime,
    val title: String,
    val description: String = "",
    val isReminderEnabled: Boolean = true,
    val isDefault: Boolean = false,
    val planId: Long? = null
)
