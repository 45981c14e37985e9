/*
 * Holds the main screen's state in one MainUiState flow and keeps it current from several sources:
 * collectors for premium status, plans and schedule items, a one-second poll of the active plan,
 * and a 30-second ticker that picks the current item. Public action methods change this state
 * directly or through the repositories. Task completions run one after another through
 * completionJob. Each completion updates today's DailyStats, the streaks and the counters in
 * AchievementPreferences, then calls checkAchievements to unlock and announce achievements.
 * Switching or deleting a plan activates a plan first and then calls loadSchedule, which replaces
 * the running item collector.
 */
package com.fenravel.app.presentation

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenravel.app.analytics.AnalyticsService
import com.fenravel.app.data.local.AchievementPreferences
import com.fenravel.app.data.local.TimePreferences
import com.fenravel.app.data.premium.PremiumManager
import com.fenravel.app.data.repository.SchedulePlanRepository
import com.fenravel.app.data.repository.ScheduleRepository
import com.fenravel.app.data.repository.StatsRepository
import com.fenravel.app.domain.model.Achievement
import com.fenravel.app.domain.model.DailyStats
import com.fenravel.app.domain.model.PremiumFeature
import com.fenravel.app.domain.model.PremiumTier
import com.fenravel.app.domain.model.ScheduleItem
import com.fenravel.app.domain.model.SchedulePlan
import com.fenravel.app.domain.usecase.CalculateHealthScore
import com.fenravel.app.util.ShareCardGenerator
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDate
import java.time.LocalTime
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainViewModel @Inject constructor(
    private val repository: ScheduleRepository,
    private val planRepository: SchedulePlanRepository,
    private val timePreferences: TimePreferences,
    private val premiumManager: PremiumManager,
    private val achievementPreferences: AchievementPreferences,
    private val statsRepository: StatsRepository,
    private val calculateHealthScore: CalculateHealthScore,
    private val analyticsService: AnalyticsService,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    /**
     * This is internal rather than private, so code in the same module can write the state. The
     * collectors below are each handed this view model. Readers outside go through uiState.
     */
    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    // 防抖相关
    private var lastToggleTime = 0L
    /**
     * A single window shared by every item in toggleReminder. A second toggle within 500 ms of the
     * last accepted one is dropped, even for a different item.
     */
    private val toggleDebounceMs = 500L

    // The running schedule collector, cancelled when loadSchedule runs again, and the
    // current-item ticker, started only once.
    private var scheduleJob: Job? = null
    private var tickerJob: Job? = null

    // The last task completion, which the next one waits for, so that each reads the stats the
    // previous one saved.
    private var completionJob: Job? = null

    /**
     * The offset is put into state before loadSchedule starts, so the first state already shows
     * the persisted value. updateCurrentItem reads the offset from timePreferences itself, not
     * from state.
     */
    init {
        // 从持久化存储恢复时间偏移设置
        _uiState.update { it.copy(timeOffsetMinutes = timePreferences.getTimeOffsetMinutes()) }
        analyticsService.trackAppLaunch()
        loadSchedule()
        observePremiumStatus()
        observePlans()
        loadAchievementData()
    }

    private fun observePremiumStatus() {
        viewModelScope.launch {
            // collect suspends for as long as the flow runs. viewModelScope cancels it when the
            // view model is cleared.
            premiumManager.premiumStatus.collect(PremiumStatusCollector(this@MainViewModel))
        }
    }

    private fun observePlans() {
        viewModelScope.launch {
            planRepository.getAllPlans().collect(PlansCollector(this@MainViewModel))
        }
        // getActivePlan is called as a one-shot here, so the active plan is re-read every second.
        // Because StateFlow only emits values that are not equal to the previous one, an unchanged
        // plan causes no new emission when it compares equal. addOrUpdateItem reads activePlan
        // from this polled state.
        viewModelScope.launch {
            while (isActive) {
                val plan = planRepository.getActivePlan()
                _uiState.update { it.copy(activePlan = plan) }
                delay(1000L)
            }
        }
    }

    /**
     * This reads every value synchronously from preferences and rebuilds the whole achievements
     * list. It is called at init, after any new unlock, and when the dialog opens.
     */
    private fun loadAchievementData() {
        _uiState.update {
            it.copy(
                consecutiveDays = achievementPreferences.getConsecutiveDays(),
                bestConsecutiveDays = achievementPreferences.getBestConsecutiveDays(),
                totalCompletedTasks = achievementPreferences.getTotalCompletedTasks(),
                achievements = Achievement.allAchievements.map { ach ->
                    ach.copy(
                        isUnlocked = achievementPreferences.isAchievementUnlocked(ach.id),
                        unlockedTimestamp = achievementPreferences.getUnlockedTimestamp(ach.id)
                    )
                }
            )
        }
    }

    /**
     * Each check is skipped once its achievement is unlocked, so calling this repeatedly unlocks
     * nothing twice. Ids are added to newlyUnlocked in the order of these checks. For example, if
     * totalTasks reaches 1 and consecutiveDays reaches 3 in the same call, both unlock and
     * first_step is the one announced. perfect_day is not checked here.
     */
    private fun checkAchievements() {
        val consecutiveDays = achievementPreferences.getConsecutiveDays()
        val totalTasks = achievementPreferences.getTotalCompletedTasks()
        // 记录所有新解锁的成就
        val newlyUnlocked = mutableListOf<String>()
        // A single timestamp is shared by every achievement unlocked in this call.
        val now = System.currentTimeMillis()

        if (!achievementPreferences.isAchievementUnlocked("first_step") && totalTasks >= 1) {
            achievementPreferences.unlockAchievement("first_step")
            achievementPreferences.setUnlockedTimestamp("first_step", now); newlyUnlocked.add("first_step")
        }
        if (!achievementPreferences.isAchievementUnlocked("three_days") && consecutiveDays >= 3) {
            achievementPreferences.unlockAchievement("three_days")
            achievementPreferences.setUnlockedTimestamp("three_days", now); newlyUnlocked.add("three_days")
        }
        if (!achievementPreferences.isAchievementUnlocked("one_week") && consecutiveDays >= 7) {
            achievementPreferences.unlockAchievement("one_week")
            achievementPreferences.setUnlockedTimestamp("one_week", now); newlyUnlocked.add("one_week")
        }
        if (!achievementPreferences.isAchievementUnlocked("one_month") && consecutiveDays >= 30) {
            achievementPreferences.unlockAchievement("one_month")
            achievementPreferences.setUnlockedTimestamp("one_month", now); newlyUnlocked.add("one_month")
        }
        if (!achievementPreferences.isAchievementUnlocked("hundred_days") && consecutiveDays >= 100) {
            achievementPreferences.unlockAchievement("hundred_days")
            achievementPreferences.setUnlockedTimestamp("hundred_days", now); newlyUnlocked.add("hundred_days")
        }
        if (!achievementPreferences.isAchievementUnlocked("full_attendance") && totalTasks >= 500) {
            achievementPreferences.unlockAchievement("full_attendance")
            achievementPreferences.setUnlockedTimestamp("full_attendance", now); newlyUnlocked.add("full_attendance")
        }
        if (!achievementPreferences.isAchievementUnlocked("data_lover") && achievementPreferences.getTotalRecordedDays() >= 30) {
            achievementPreferences.unlockAchievement("data_lover")
            achievementPreferences.setUnlockedTimestamp("data_lover", now); newlyUnlocked.add("data_lover")
        }
        if (!achievementPreferences.isAchievementUnlocked("plan_master") && achievementPreferences.getCustomPlanCount() >= 3) {
            achievementPreferences.unlockAchievement("plan_master")
            achievementPreferences.setUnlockedTimestamp("plan_master", now); newlyUnlocked.add("plan_master")
        }
        if (!achievementPreferences.isAchievementUnlocked("export_expert") && achievementPreferences.getExportCount() >= 5) {
            achievementPreferences.unlockAchievement("export_expert")
            achievementPreferences.setUnlockedTimestamp("export_expert", now); newlyUnlocked.add("export_expert")
        }
        if (!achievementPreferences.isAchievementUnlocked("early_bird") && achievementPreferences.getEarlyBirdStreak() >= 7) {
            achievementPreferences.unlockAchievement("early_bird")
            achievementPreferences.setUnlockedTimestamp("early_bird", now); newlyUnlocked.add("early_bird")
        }
        if (!achievementPreferences.isAchievementUnlocked("early_sleeper") && achievementPreferences.getEarlySleepStreak() >= 7) {
            achievementPreferences.unlockAchievement("early_sleeper")
            achievementPreferences.setUnlockedTimestamp("early_sleeper", now); newlyUnlocked.add("early_sleeper")
        }

        // 通知取最早的解锁成就
        if (newlyUnlocked.isNotEmpty()) {
            val firstUnlocked = newlyUnlocked.first()
            val newlyUnlockedName = Achievement.allAchievements.find { it.id == firstUnlocked }?.name
            // An id missing from allAchievements is tracked with an empty name, and
            // newAchievementName becomes null.
            analyticsService.track("achievement_unlocked", mapOf("achievement_id" to firstUnlocked, "achievement_name" to (newlyUnlockedName ?: "")))
            // This stays set until dismissAchievementNotification clears it. A later unlock
            // overwrites it.
            _uiState.update { it.copy(newAchievementName = newlyUnlockedName) }
            // 刷新成就列表
            loadAchievementData()
        }
    }

    /**
     * Each call waits for the previous completion job before it reads stats. Two quick taps
     * therefore save completedTasks 1 and then 2, rather than 1 twice. Analytics is tracked at
     * once, before the queued work runs.
     */
    fun recordTaskCompletion(item: ScheduleItem) {
        analyticsService.track("task_completed", mapOf("task_title" to item.title))
        val previous = completionJob
        completionJob = viewModelScope.launch {
            previous?.join()
            val today = LocalDate.now()
            // This counts every call, so completing the same item twice adds 2.
            achievementPreferences.setTotalCompletedTasks(achievementPreferences.getTotalCompletedTasks() + 1)

            val stats = statsRepository.getStatsForDate(today) ?: DailyStats(date = today)
            // Today's first completion: the day, its streaks and the recorded-day total count once.
            val isFirstToday = stats.completedTasks == 0

            // 计算任务完成率
            val totalCount = _uiState.value.scheduleItems.size
            val completedCount = stats.completedTasks + 1
            val completionRate = if (totalCount > 0) completedCount.toFloat() / totalCount else 0f

            // 计算并保存健康分数
            val updatedStats = stats.copy(
                completedTasks = completedCount,
                totalTasks = totalCount,
                completionRate = completionRate,
                startTime = if (item.title.contains("起床") || item.title.contains("刷牙")) {
                    LocalTime.now().toString()
                } else stats.startTime,
                endTime = if (item.title.contains("睡觉") || item.title.contains("睡前")) {
                    LocalTime.now().toString()
                } else stats.endTime
            )
            // The score is computed before the streak update further down. On the day's first
            // completion it therefore uses yesterday's streak value.
            val healthScore = calculateHealthScore.calculate(updatedStats, achievementPreferences.getConsecutiveDays())
            val finalStats = updatedStats.copy(healthScore = healthScore)
            statsRepository.saveDailyStats(finalStats)

            // Raised on the day's first completion only: by one when yesterday has completions,
            // else restarted at 1. The best streak follows it.
            if (isFirstToday) {
                // Yesterday counts only if its saved stats have at least one completion. For
                // example, if yesterday had 2 completions and the stored streak is 4, the streak
                // becomes 5. If yesterday has no stats, the streak restarts at 1.
                val hadYesterday = (statsRepository.getStatsForDate(today.minusDays(1))?.completedTasks ?: 0) > 0
                val consecutiveDays = if (hadYesterday) achievementPreferences.getConsecutiveDays() + 1 else 1
                achievementPreferences.setConsecutiveDays(consecutiveDays)
                if (consecutiveDays > achievementPreferences.getBestConsecutiveDays()) {
                    achievementPreferences.setBestConsecutiveDays(consecutiveDays)
                }
                achievementPreferences.setTotalRecordedDays(achievementPreferences.getTotalRecordedDays() + 1)
            }

            val now = LocalTime.now()
            // Counts the day's first completion when it is up to and including 07:30.
            if (isFirstToday && (now.hour < 7 || (now.hour == 7 && now.minute <= 30))) {
                achievementPreferences.setEarlyBirdStreak(achievementPreferences.getEarlyBirdStreak() + 1)
            }
            // Hour 23 only, so this counts a sleep task completed from 23:00 to 23:30, once a day:
            // only while today's endTime was still unset before this completion set it.
            if (stats.endTime == null && updatedStats.endTime != null && now.hour >= 23 && now.minute <= 30) {
                achievementPreferences.setEarlySleepStreak(achievementPreferences.getEarlySleepStreak() + 1)
            }

            // Unlocked silently here, with no newAchievementName. checkAchievements later
            // refreshes the list only if something else unlocks in that call.
            if (completionRate >= 1f && !achievementPreferences.isAchievementUnlocked("perfect_day")) {
                achievementPreferences.unlockAchievement("perfect_day")
                achievementPreferences.setUnlockedTimestamp("perfect_day", System.currentTimeMillis())
            }

            // Streak and total values are read back from preferences, so the state shows what was
            // just saved.
            _uiState.update {
                it.copy(
                    consecutiveDays = achievementPreferences.getConsecutiveDays(),
                    bestConsecutiveDays = achievementPreferences.getBestConsecutiveDays(),
                    totalCompletedTasks = achievementPreferences.getTotalCompletedTasks(),
                    healthScore = healthScore,
                    todayCompletedCount = completedCount,
                    todayTotalCount = totalCount
                )
            }

            // This runs after the state update, so an unlock reloads the achievement list on top
            // of the new counters.
            checkAchievements()
        }
    }

    fun dismissAchievementNotification() {
        _uiState.update { it.copy(newAchievementName = null) }
    }

    fun showAchievementDialog() {
        loadAchievementData()
        _uiState.update { it.copy(showAchievementDialog = true) }
    }

    fun dismissAchievementDialog() {
        _uiState.update { it.copy(showAchievementDialog = false) }
    }

    /**
     * Any exception during drawing, writing or URI creation is swallowed, and shareCardUri is left
     * as it was. getUriForFile throws unless a FileProvider with this authority is declared and
     * its paths cover the cache directory.
     */
    fun generateShareCard() {
        analyticsService.track("share_card_generated")
        viewModelScope.launch {
            try {
                val state = _uiState.value
                // Only the first four items in list order are used. An empty string is passed when
                // there is no current item.
                val bitmap = ShareCardGenerator.generate(
                    LocalDate.now(),
                    state.consecutiveDays,
                    state.todayCompletedCount,
                    state.todayTotalCount,
                    state.healthScore,
                    state.scheduleItems.take(4).map { it.title },
                    state.currentItem?.title ?: ""
                )
                // A fixed name, so each card overwrites the last one.
                val file = File(appContext.cacheDir, "share_card.png")
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }
                val uri: Uri = FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", file)
                _uiState.update { it.copy(shareCardUri = uri) }
            } catch (_: Exception) { }
        }
    }

    /**
     * Since every card gets the same file and so an equal Uri, clearing this lets the next card
     * produce a state change that observers see.
     */
    fun clearShareCardUri() {
        _uiState.update { it.copy(shareCardUri = null) }
    }

    /**
     * The previous collector is cancelled before a new one starts, so only one source writes
     * scheduleItems. The collect calls suspend for as long as their flows run, so this job stays
     * alive until the next call.
     */
    private fun loadSchedule() {
        scheduleJob?.cancel()
        scheduleJob = viewModelScope.launch {
            // The count must be read before initializeDefaultSchedule inserts anything, or a first
            // launch would not be detected.
            val isFirstLaunch = repository.getItemCount() == 0
            if (isFirstLaunch) {
                timePreferences.setDataVersion(0)
            }
            repository.initializeDefaultSchedule()
            planRepository.initializeDefaultPlans()

            // 加载当前激活方案
            val activePlan = planRepository.getActivePlan()
            // The active plan is read once per call, so a later switch needs another loadSchedule
            // call to take effect.
            if (activePlan != null) {
                planRepository.getItemsForPlan(activePlan.id).collect(PlanItemsCollector(this@MainViewModel))
            } else {
                repository.getAllItems().collect(AllItemsCollector(this@MainViewModel))
            }
        }

        // 定时更新当前任务
        if (tickerJob == null) tickerJob = viewModelScope.launch {
            while (isActive) {
                delay(30000)
                updateCurrentItem()
            }
        }
    }

    /**
     * Finds the last item whose time has passed, using the time shifted by the offset. plusMinutes
     * wraps past midnight, so 23:00 with +120 gives 01:00. For example, with items at 07:00, 12:00
     * and 23:30: at 10:15 (615 minutes) the result is 07:00. At 06:00 nothing has passed yet, and
     * before 08:00 the result is the 23:30 item. At 06:00 with no item in hour 23, it falls back
     * to the latest item, 12:00. An empty list gives null.
     */
    internal fun updateCurrentItem() {
        val offsetMinutes = timePreferences.getTimeOffsetMinutes().toLong()
        val now = LocalTime.now().plusMinutes(offsetMinutes)
        val currentMinutes = now.hour * 60 + now.minute

        // Each item is paired with its minute of the day. The list keeps state order, and
        // maxByOrNull returns the first of any equal times.
        val sortedItems = _uiState.value.scheduleItems
            .map { it to (it.time.hour * 60 + it.time.minute) }

        // 找到当前最后一个已经过时间的任务（可以是时间刚到的）
        val currentItem = sortedItems
            .filter { it.second <= currentMinutes }
            .maxByOrNull { it.second }
            ?.first

        // 如果还没有到任何任务时间，显示最后一个任务（前一天晚上）
        // 或者如果是凌晨，显示昨晚的最后一个任务
        val displayItem = currentItem ?: run {
            if (now.hour < 8) {
                // 凌晨显示昨晚的任务
                sortedItems.filter { it.first.time.hour >= 23 }
                    .maxByOrNull { it.first.time }
                    ?.first
            } else null
        } ?: sortedItems.maxByOrNull { it.first.time }?.first

        _uiState.update { it.copy(currentItem = displayItem) }
    }

    fun toggleReminder(item: ScheduleItem) {
        // 防抖保护
        val now = System.currentTimeMillis()
        if (now - lastToggleTime < toggleDebounceMs) return
        lastToggleTime = now

        viewModelScope.launch {
            // This flips the value on the passed snapshot, not on a re-read item.
            repository.updateItem(item.copy(isReminderEnabled = !item.isReminderEnabled))
        }
    }

    fun adjustTimeOffset(minutes: Int) {
        val current = timePreferences.getTimeOffsetMinutes()
        // For example, a current offset of 700 plus 60 is clamped to 720.
        val newOffset = (current + minutes).coerceIn(-720, 720) // ±12小时
        timePreferences.setTimeOffsetMinutes(newOffset)
        _uiState.update { it.copy(timeOffsetMinutes = newOffset) }
        // The offset is persisted before the recompute, because updateCurrentItem reads it from
        // timePreferences.
        updateCurrentItem()
    }

    fun resetTimeOffset() {
        timePreferences.resetOffset()
        // The state is set to 0 directly, not read back from preferences.
        _uiState.update { it.copy(timeOffsetMinutes = 0) }
        updateCurrentItem()
    }

    fun showAddDialog() {
        val state = _uiState.value
        // Only non-default items in the currently loaded list are counted.
        val addedCount = state.scheduleItems.count { !it.isDefault }

        // 检查免费用户限制
        if (addedCount < FREE_ITEM_LIMIT || state.premiumStatus.tier != PremiumTier.FREE) {
            // A null editingItem tells addOrUpdateItem to insert.
            _uiState.update { it.copy(showAddDialog = true, editingItem = null) }
        } else {
            _uiState.update { it.copy(showPremiumDialog = true) }
        }
    }

    fun showEditDialog(item: ScheduleItem) {
        _uiState.update { it.copy(showAddDialog = true, editingItem = item) }
    }

    fun dismissDialog() {
        _uiState.update { it.copy(showAddDialog = false, editingItem = null) }
    }

    fun addOrUpdateItem(title: String, time: LocalTime, description: String) {
        viewModelScope.launch {
            val editing = _uiState.value.editingItem
            // When editing, the copy keeps every other field of the edited item and changes only
            // time, title and description.
            if (editing != null) {
                repository.updateItem(editing.copy(time = time, title = title, description = description))
            } else {
                // planId is null when no active plan has been polled yet.
                val activePlan = _uiState.value.activePlan
                repository.insertItem(
                    ScheduleItem(
                        time = time,
                        title = title,
                        description = description,
                        isDefault = false,
                        planId = activePlan?.id  // 关联到当前激活方案
                    )
                )
            }
            // The dialog closes only after the repository call returns.
            dismissDialog()
        }
    }

    fun deleteItem(item: ScheduleItem) {
        viewModelScope.launch {
            repository.deleteItem(item)
        }
    }

    // ==================== Premium ====================

    fun showPremiumDialog() {
        _uiState.update { it.copy(showPremiumDialog = true) }
    }

    fun dismissPremiumDialog() {
        _uiState.update { it.copy(showPremiumDialog = false) }
    }

    fun purchasePremium(activity: Activity) {
        // Nothing changes on failure. On success, the current status is read once from the flow.
        premiumManager.purchasePremium(activity) { success ->
            if (success) {
                // 购买成功，更新状态
                viewModelScope.launch {
                    val status = premiumManager.premiumStatus.first()
                    _uiState.update { it.copy(premiumStatus = status) }
                }
            }
        }
    }

    /**
     * The result is returned synchronously. The dialog is closed only on success.
     */
    fun activateWithLicense(licenseKey: String, activity: Activity): Boolean {
        val success = premiumManager.activateWithLicense(licenseKey, activity)
        if (success) {
            viewModelScope.launch {
                dismissPremiumDialog()
            }
        }
        return success
    }

    fun hasFeature(feature: PremiumFeature): Boolean {
        return premiumManager.hasFeature(feature)
    }

    fun getDeviceId(activity: Activity): String {
        return premiumManager.getDeviceId(activity)
    }

    // ==================== Plan Management ====================

    fun switchToPlan(planId: Long) {
        viewModelScope.launch {
            // The plan is activated before loadSchedule runs, because loadSchedule reads the
            // active plan to choose which items to collect.
            planRepository.activatePlan(planId)
            // 重新加载课表
            loadSchedule()
        }
    }

    fun createNewPlan(name: String, description: String = "") {
        viewModelScope.launch {
            planRepository.createPlan(name, description)
            // The count is raised only after createPlan returns. plan_master unlocks in
            // checkAchievements at 3.
            achievementPreferences.setCustomPlanCount(achievementPreferences.getCustomPlanCount() + 1)
            checkAchievements()
        }
    }

    /**
     * Both plan.isActive and allPlans come from snapshots, not from the repository after the
     * delete. If no other plan remains, nothing is activated and the current item collector keeps
     * running.
     */
    fun deletePlan(plan: SchedulePlan) {
        viewModelScope.launch {
            planRepository.deletePlan(plan)
            // 如果删除的是激活方案，切换到剩余的第一个方案并重新加载课表
            if (plan.isActive) {
                val plans = _uiState.value.allPlans.filter { it.id != plan.id }
                if (plans.isNotEmpty()) {
                    // The first remaining plan in allPlans order becomes active.
                    planRepository.activatePlan(plans.first().id)
                    loadSchedule()
                }
            }
        }
    }

    companion object {
        /**
         * This is compared against the count of non-default items in showAddDialog.
         */
        const val FREE_ITEM_LIMIT = 10  // 免费用户最多添加10个课程
    }
}
