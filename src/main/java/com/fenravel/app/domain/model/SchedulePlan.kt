/*
 * Room entity for a named plan in schedule_plans, with an active flag and epoch-millisecond
 * timestamps that default to the time the object is constructed.
 */
package com.fenravel.app.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "schedule_plans")
data class SchedulePlan(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val description: String = "",
    val isActive: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * Fixed plan names for weekday and weekend plans.
         */
        const val DEFAULT_WEEKDAY_NAME = "工作日"
        const val DEFAULT_WEEKEND_NAME = "周末"
    }
}
