/*
 * Drives MainViewModel inside the launched app through the schedule screen's jobs: the time
 * offset's clamp, storage and reset; adding, editing and deleting items and the free limit;
 * completion stats and the first badge; creating, switching and deleting plans; the share card;
 * and premium staying locked. loaded() takes the activity's ViewModel and waits until loading is
 * done and a plan is active. waitFor moves the main looper 100 ms forward on each poll. Some
 * checks build new ViewModels or a new component from the app to see what was stored.
 */
package com.fenravel.app.presentation

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.FenraVelApp
import com.fenravel.app.clearFileProviderCache
import com.fenravel.app.data.local.ScheduleDatabase
import com.fenravel.app.di.DaggerAppComponent
import com.fenravel.app.domain.model.PremiumTier
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The schedule screen's jobs, through the launched app and its MainViewModel. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScheduleJobsTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as FenraVelApp
    /**
     * lazy opens the database only in tests that read it, after the rule has launched the app.
     */
    private val database by lazy { ScheduleDatabase.create(app) }

    private fun loaded(): MainViewModel {
        val viewModel = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        // Both conditions are needed because the tests read activePlan and the seeded items right
        // after this returns.
        waitFor { !viewModel.uiState.value.isLoading && viewModel.uiState.value.activePlan != null }
        return viewModel
    }

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    @Test
    fun currentItemFollowsTheOffsetWhichIsClampedSavedAndReset() {
        val viewModel = loaded()
        // Seven steps of 120 ask for 840 minutes, but the state shows 720, so the offset is
        // clamped at 12 hours.
        repeat(7) { viewModel.adjustTimeOffset(120) }
        assertEquals(720, viewModel.uiState.value.timeOffsetMinutes)
        val items = viewModel.uiState.value.scheduleItems
        val now = LocalTime.now().plusMinutes(720)
        // Rebuilds the expected pick. First, the latest item at or before the shifted time,
        // compared by minute. Failing that, if the shifted time is before 08:00, the latest item
        // at 23:00 or later. Failing that, the latest item overall. For example, a shifted 02:10
        // with nothing earlier picks the 23:xx item.
        val expected = items.filter { it.time.hour * 60 + it.time.minute <= now.hour * 60 + now.minute }.maxByOrNull { it.time }
            ?: items.filter { now.hour < 8 && it.time.hour >= 23 }.maxByOrNull { it.time }
            ?: items.maxByOrNull { it.time }
        assertEquals(expected, viewModel.uiState.value.currentItem)

        // A ViewModel built new from the factory reads the stored offset, so it starts at 720.
        // After the reset, another new one starts at 0.
        val relaunched = app.component.viewModelFactory().create(MainViewModel::class.java)
        assertEquals(720, relaunched.uiState.value.timeOffsetMinutes)
        viewModel.resetTimeOffset()
        assertEquals(0, app.component.viewModelFactory().create(MainViewModel::class.java).uiState.value.timeOffsetMinutes)
    }

    @Test
    fun addEditDeleteAndTheFreeLimit() {
        val viewModel = loaded()
        rule.onNodeWithText("添加").performClick()
        // Each field is found by its label text together with a set-text action. The time is typed
        // as text and must come back as LocalTime 13:15.
        mapOf("标题" to "午睡", "时间" to "13:15", "描述" to "二十分钟").forEach { (label, value) ->
            rule.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(value)
        }
        rule.onNodeWithText("保存").performClick()
        waitFor { viewModel.uiState.value.scheduleItems.any { it.title == "午睡" } }
        val added = viewModel.uiState.value.scheduleItems.single { it.title == "午睡" }
        assertEquals(LocalTime.of(13, 15), added.time)
        // A newly added item is expected to join the active plan.
        assertEquals(viewModel.uiState.value.activePlan?.id, added.planId)

        // showEditDialog comes first so that addOrUpdateItem changes this item rather than adding
        // one, which the matching id confirms.
        viewModel.showEditDialog(added)
        viewModel.addOrUpdateItem("小睡", LocalTime.of(13, 30), "")
        waitFor { viewModel.uiState.value.scheduleItems.any { it.title == "小睡" } }
        assertEquals(added.id, viewModel.uiState.value.scheduleItems.single { it.title == "小睡" }.id)
        viewModel.deleteItem(viewModel.uiState.value.scheduleItems.single { it.title == "小睡" })
        waitFor { viewModel.uiState.value.scheduleItems.none { it.title == "小睡" } }

        (1..10).forEach { viewModel.addOrUpdateItem("事项$it", LocalTime.of(12, it), "") }
        waitFor { viewModel.uiState.value.scheduleItems.count { !it.isDefault } == 10 }
        viewModel.showAddDialog()
        assertFalse(viewModel.uiState.value.showAddDialog)
        assertTrue(viewModel.uiState.value.showPremiumDialog)
    }

    @Test
    fun completingTasksUpdatesTodayAndUnlocksTheFirstBadgeOnce() {
        val viewModel = loaded()
        val items = viewModel.uiState.value.scheduleItems
        // The first completion is expected to unlock 初次起步.
        viewModel.recordTaskCompletion(items[1])
        waitFor { viewModel.uiState.value.newAchievementName != null }
        assertEquals("初次起步", viewModel.uiState.value.newAchievementName)
        // Dismissing clears the name. The second completion must not set it again, as the
        // assertNull below checks.
        viewModel.dismissAchievementNotification()
        viewModel.recordTaskCompletion(items[2])
        waitFor { viewModel.uiState.value.todayCompletedCount == 2 }

        val today = runBlocking { database.statsDao().getStatsForDate(LocalDate.now()) }!!
        assertEquals(2, today.completedTasks)
        // The total is the 14 seeded items, so the rate is 2 / 14 ≈ 0.143.
        assertEquals(14, today.totalTasks)
        assertEquals(2f / 14, today.completionRate, 0.001f)
        assertTrue(today.healthScore in 0..100)
        // Only today has completions, so the streak is 1.
        assertEquals(1, viewModel.uiState.value.consecutiveDays)
        assertNull(viewModel.uiState.value.newAchievementName)

        viewModel.showAchievementDialog()
        val achievements = viewModel.uiState.value.achievements
        // All 12 achievements are listed, and only first_step is unlocked, with its timestamp set.
        assertEquals(12, achievements.size)
        assertEquals(listOf("first_step"), achievements.filter { it.isUnlocked }.map { it.id })
        assertTrue(achievements.first().unlockedTimestamp != null)
    }

    @Test
    fun plansAreCreatedSwitchedAndDeletedWithTheirItems() {
        val viewModel = loaded()
        // This counts the children of viewModelScope's job, to show that switching plans does not
        // pile up collectors.
        val running = { viewModel.viewModelScope.coroutineContext.job.children.count() }
        val before = running()
        // 早读 is added while 工作日 is still active, so it belongs to 工作日 and not to 健身.
        viewModel.addOrUpdateItem("早读", LocalTime.of(6, 30), "")
        viewModel.createNewPlan("健身", "练")
        waitFor { viewModel.uiState.value.allPlans.any { it.name == "健身" } && viewModel.uiState.value.scheduleItems.any { it.title == "早读" } }
        val plan = viewModel.uiState.value.allPlans.single { it.name == "健身" }
        viewModel.switchToPlan(plan.id)
        waitFor { viewModel.uiState.value.activePlan?.id == plan.id }
        viewModel.addOrUpdateItem("深蹲", LocalTime.of(6, 0), "")
        waitFor { viewModel.uiState.value.scheduleItems.any { it.title == "深蹲" } }
        // In 健身 the list holds the 14 default items that every plan shows, plus 深蹲. 早读 is not
        // shown there.
        assertEquals(15, viewModel.uiState.value.scheduleItems.size)

        val weekday = viewModel.uiState.value.allPlans.single { it.name == "工作日" }
        viewModel.switchToPlan(weekday.id)
        waitFor { viewModel.uiState.value.scheduleItems.none { it.title == "深蹲" } }
        // Each switch replaces the schedule collector, and the ticker stays the one.
        assertEquals(before, running())

        // Deleting the active plan activates the first other plan and shows its items.
        viewModel.switchToPlan(plan.id)
        // The test waits for allPlans to mark 健身 active, not just activePlan, so the delete below
        // works on the stored active plan.
        waitFor { viewModel.uiState.value.allPlans.single { it.name == "健身" }.isActive && viewModel.uiState.value.scheduleItems.any { it.title == "深蹲" } }
        viewModel.deletePlan(viewModel.uiState.value.allPlans.single { it.name == "健身" })
        waitFor { viewModel.uiState.value.activePlan?.id == weekday.id && viewModel.uiState.value.scheduleItems.any { it.title == "早读" } }
        assertTrue(viewModel.uiState.value.allPlans.none { it.name == "健身" })
        // Deleting the plan also removes its items from the table.
        assertTrue(runBlocking { database.scheduleDao().getAllItems().first() }.none { it.planId == plan.id })
    }

    @Test
    fun theShareCardIsA720By1080PngOfferedThroughTheFileProvider() {
        // Cleared here as well because this test builds a FileProvider URI in its own cache
        // directory.
        clearFileProviderCache()
        val viewModel = loaded()
        // The launch's permission request went first.
        while (shadowOf(rule.activity).nextStartedActivity != null) {}
        viewModel.generateShareCard()
        // peek leaves the activity queued so nextStartedActivity below can still take it.
        waitFor { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val file = File(app.cacheDir, "share_card.png")
        val bitmap = BitmapFactory.decodeFile(file.path)
        assertEquals(720 to 1080, bitmap.width to bitmap.height)
        val chooser = shadowOf(rule.activity).nextStartedActivity
        // The chooser carries the share intent in EXTRA_INTENT. Its stream is share_card.png under
        // the provider's cache path.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("content://com.fenravel.app.fileprovider/cache/share_card.png",
            share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString())
    }

    @Test
    fun aWrongKeyAndTheStoreLeavePremiumLockedWhileTheTrialShowsItsDays() {
        val viewModel = loaded()
        rule.onNodeWithText("高级版").performClick()
        // Opening the premium screen shows 14 days left in the trial.
        rule.onNodeWithText("剩余 14 天").assertExists()
        // The key is expected to be rejected synchronously, returning false.
        assertFalse(viewModel.activateWithLicense("SLPACT-0000000000000000", rule.activity))
        viewModel.purchasePremium(rule.activity)
        // waitFor { true } still runs one poll, which moves the looper 100 ms forward so work
        // posted by the purchase attempt runs.
        waitFor { true }
        val status = viewModel.uiState.value.premiumStatus
        assertEquals(PremiumTier.FREE, status.tier)
        assertFalse(status.isLicenseActivated)
        assertEquals(14, app.component.premiumManager().premiumStatus.value.trialDaysRemaining)
        assertNull(app.component.premiumManager().premiumStatus.value.licenseKey)
        // A new component reads the stored status from scratch. The trial start must match, and
        // the tier must still be FREE.
        val restarted = DaggerAppComponent.factory().create(app).premiumManager().premiumStatus.value
        assertEquals(status.trialStartDate, restarted.trialStartDate)
        assertEquals(PremiumTier.FREE, restarted.tier)
    }

}
