/*
 * Room entity for a timed entry in schedule_items, where id 0 lets Room assign the key and planId
 * may stay null.
 */
package com.fenravel.app.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalTime

@Entity(tableName = "schedule_items")
data class ScheduleItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val time: LocalTime,
    val title: String,
    val description: String = "",
    val isReminderEnabled: Boolean = true,
    val isDefault: Boolean = false,
    val planId: Long? = null
)
