/*
 * Holds one immutable snapshot of the main screen: schedule items, dialog flags, premium status,
 * plans, streaks, achievements and today's counts.
 */
package com.fenravel.app.presentation

import android.net.Uri
import com.fenravel.app.domain.model.Achievement
import com.fenravel.app.domain.model.PremiumStatus
import com.fenravel.app.domain.model.ScheduleItem
import com.fenravel.app.domain.model.SchedulePlan

/**
 * Every field has a default, so MainUiState() starts out loading with no items. The collectors
 * change fields through copy inside update, so all other fields keep their values.
 */
data class MainUiState(
    val scheduleItems: List<ScheduleItem> = emptyList(),
    val currentItem: ScheduleItem? = null,
    val isLoading: Boolean = true,
    val showAddDialog: Boolean = false,
    val editingItem: ScheduleItem? = null,
    val timeOffsetMinutes: Int = 0,
    val showPremiumDialog: Boolean = false,
    val premiumStatus: PremiumStatus = PremiumStatus(),
    val activePlan: SchedulePlan? = null,
    val allPlans: List<SchedulePlan> = emptyList(),
    val consecutiveDays: Int = 0,
    val bestConsecutiveDays: Int = 0,
    val totalCompletedTasks: Int = 0,
    val achievements: List<Achievement> = emptyList(),
    val showAchievementDialog: Boolean = false,
    val newAchievementName: String? = null,
    val healthScore: Int = 0,
    val todayCompletedCount: Int = 0,
    val todayTotalCount: Int = 0,
    val shareCardUri: Uri? = null
)
