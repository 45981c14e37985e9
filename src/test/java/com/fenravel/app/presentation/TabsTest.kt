/*
 * Drives the launched main activity through its tabs and checks each one against the local
 * database, the share intents and the preferences behind it. Tests seed rows through a database
 * handle of their own, click the tabs, and wait by polling for the asynchronous results. Export
 * checks drain the activity-start queue first so that only the chooser intents from their own
 * clicks are inspected. The theme test builds a fresh component so that only persisted settings
 * can pass.
 */
package com.fenravel.app.presentation

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.FenraVelApp
import com.fenravel.app.clearFileProviderCache
import com.fenravel.app.data.local.AccentColor
import com.fenravel.app.data.local.AchievementPreferences
import com.fenravel.app.data.local.ScheduleDatabase
import com.fenravel.app.data.local.ThemeMode
import com.fenravel.app.data.repository.TemplateRepository
import com.fenravel.app.di.DaggerAppComponent
import com.fenravel.app.domain.model.AnalyticsEvent
import com.fenravel.app.domain.model.DailyStats
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The stats, export, template, settings and dashboard tabs, opened from the launched app. */
@RunWith(AndroidJUnit4::class)
class TabsTest {

    /**
     * The activity launches before each test, so every member that reads the activity or
     * application is usable only inside a test body.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as FenraVelApp
    /**
     * The handle is created on first use, after the activity exists, because creating it needs the
     * application.
     */
    private val database by lazy { ScheduleDatabase.create(app) }
    /**
     * Captured once per test instance, so seeded rows and the text the test expects both carry the
     * same date.
     */
    private val today = LocalDate.now()

    /**
     * Seeds one day with 3 of 4 tasks done and a rate of 0.75, which the tabs should show as 3/4
     * and 75%.
     */
    private fun storeToday() = runBlocking {
        database.statsDao().insertOrUpdateStats(DailyStats(today, completedTasks = 3, totalTasks = 4, completionRate = 0.75f))
    }

    /**
     * The method runs both before and after every test, so each test starts and ends with the
     * provider cache cleared.
     */
    @Before
    @After
    fun forgetTheProviderRoots() = clearFileProviderCache()

    /**
     * Each poll lets Compose go idle before checking the condition, and the wait gives up with a
     * timeout after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    private fun waitForText(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun statsShowsAStoredDay() {
        storeToday()
        rule.onNodeWithText("班次").performClick()
        waitForText("$today  完成 3/4  75%")
        rule.onNodeWithText("总完成任务: 3个").assertExists()
    }

    @Test
    fun eachExportWritesItsFileAndSharesItsProviderUri() {
        storeToday()
        rule.onNodeWithText("导出").performClick()
        rule.waitForIdle()
        val shadow = shadowOf(rule.activity)
        // This empties the recorded start queue so that the peek below only sees activities
        // started by the export clicks.
        while (shadow.nextStartedActivity != null) {}
        listOf(
            Triple("导出本周CSV", "text/csv", "$today,3,4,75,良好"),
            Triple("导出本周TXT", "text/plain", "$today | 完成: 3/4 | 完成率: 75% | 良好"),
            Triple("导出月度总结", "text/plain", "统计天数: 1天")
        ).forEach { (button, type, line) ->
            rule.onNodeWithText(button).performClick()
            // The export runs asynchronously, so the test waits for a recorded start before taking
            // it from the queue.
            waitFor { shadow.peekNextStartedActivity() != null }
            val chooser = shadow.nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the real share intent, which carries the file URI and MIME type.
            val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            assertEquals(type, share.type)
            assertEquals("content" to "com.fenravel.app.fileprovider", uri.scheme to uri.authority)
            // The file is found in the cache directory by the URI's last path segment, so this
            // only passes when the export is written directly there under that name.
            assertTrue(File(app.cacheDir, uri.lastPathSegment!!).readText().lines().contains(line))
        }
        // Each of the three exports above adds one to the count.
        assertEquals(3, AchievementPreferences(app).getExportCount())
    }

    @Test
    fun aFreeTemplateImportsIntoANewActivePlanAndAPremiumOneDoesNotForAFreeUser() {
        val templates = TemplateRepository().getAllTemplates()
        val free = templates.first { !it.isPremium }
        val premium = templates.first { it.isPremium }
        rule.onNodeWithText("模版").performClick()
        // The premium template may sit below the visible area, so the list is scrolled until it is
        // reachable.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(premium.name, substring = true))
        rule.onNodeWithText(premium.name, substring = true).performClick()
        rule.onNodeWithText("需要高级版").assertExists()
        rule.onNodeWithText("导入此模板").assertDoesNotExist()
        // Importing through the view model bypasses the hidden button, and for a free user it
        // should only record a paywall view.
        ViewModelProvider(rule.activity)[TemplateViewModel::class.java].importTemplate(premium)
        // A start time of 0 counts every paywall event, so exactly one means this single import
        // attempt.
        waitFor { runBlocking { database.analyticsDao().countEventsByTypeSince("paywall_show", 0) } == 1 }

        rule.onNodeWithText("关闭").performClick()
        rule.onNodeWithText(free.name, substring = true).performClick()
        rule.onNodeWithText("导入此模板").performClick()
        waitFor { runBlocking { database.schedulePlanDao().getActivePlan()?.name } == free.name }
        runBlocking {
            val plans = database.schedulePlanDao().getAllPlans().first()
            // The two plans that already exist stay, and the imported one is appended last.
            assertEquals(listOf("工作日", "周末", free.name), plans.map { it.name })
            val items = database.scheduleDao().getAllItems().first().filter { it.planId == plans.last().id }
            assertEquals(free.items.map { it.time to it.title }, items.map { it.time to it.title })
        }
    }

    @Test
    fun theThemeChosenInSettingsSurvivesARelaunch() {
        rule.onNodeWithText("设置").performClick()
        rule.onNodeWithText(ThemeMode.DARK.displayName).performClick()
        rule.onNodeWithText(AccentColor.GREEN.displayName).performClick()
        rule.onNodeWithText(ThemeMode.DARK.displayName).assertIsSelected()
        // A new component and view model read only stored state, so the dark and green choices
        // must have been persisted.
        val relaunched = DaggerAppComponent.factory().create(app).viewModelFactory().create(ThemeViewModel::class.java)
        assertEquals(ThemeUiState(ThemeMode.DARK, AccentColor.GREEN), relaunched.uiState.value)
    }

    @Test
    fun theDashboardCountsEachDaysOwnSessions() {
        val (earlier, later) = today.minusDays(3) to today.minusDays(2)
        fun at(day: LocalDate, session: String) = AnalyticsEvent(
            eventType = AnalyticsEvent.EVENT_APP_LAUNCH,
            timestamp = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            sessionId = session
        )
        // The earlier day has sessions a, a and b, which gives 2 distinct sessions, and the later
        // day has only c, which gives 1.
        runBlocking { database.analyticsDao().insertEvents(listOf(at(earlier, "a"), at(earlier, "a"), at(earlier, "b"), at(later, "c"))) }
        val viewModel = ViewModelProvider(rule.activity)[StatsDashboardViewModel::class.java]
        waitFor { viewModel.uiState.value.dauTrend.isNotEmpty() }
        val trend = viewModel.uiState.value.dauTrend.toMap()
        // Both seeded days fall inside the seven-day trend.
        assertEquals(7, trend.size)
        assertEquals(2 to 1, trend[earlier] to trend[later])
    }
}
