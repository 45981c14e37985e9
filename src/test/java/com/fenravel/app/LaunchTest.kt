/*
 * Checks the app as it is launched. The schedule screen appears with its bottom-bar labels, and
 * the application has created its notification channel. The first launch has seeded 14 items and
 * two plans, with only 工作日 active, and has stored a trial start. The object graph injects the
 * activity and builds every screen's ViewModel through the activity's factory.
 */
package com.fenravel.app

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.data.local.LicensePreferences
import com.fenravel.app.data.local.ScheduleDatabase
import com.fenravel.app.di.ViewModelFactory
import com.fenravel.app.presentation.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Launch as the start does: the schedule screen, the object graph, and a first launch's data. */
@RunWith(AndroidJUnit4::class)
class LaunchTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchShowsTheScheduleWithItsBottomBarAndSeedsTheFirstLaunch() {
        // Seeding and loading run asynchronously, so the test waits up to 10 s for the seeded item
        // 刷牙 to appear before checking the labels.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("刷牙").fetchSemanticsNodes().isNotEmpty() }
        listOf("日程", "班次", "导出", "设置", "模版").forEach { rule.onNodeWithText(it).assertExists() }

        val app = rule.activity.application as FenraVelApp
        val manager = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(manager.getNotificationChannel(FenraVelApp.CHANNEL_ID))

        runBlocking {
            // This database is expected to hold the rows the launch seeded: 14 items running from
            // 刷牙 to 睡觉.
            val database = ScheduleDatabase.create(app)
            val items = database.scheduleDao().getAllItems().first()
            assertEquals(14, items.size)
            assertEquals("刷牙", items.first().title)
            assertEquals("睡觉", items.last().title)
            val plans = database.schedulePlanDao().getAllPlans().first()
            assertEquals(listOf("工作日" to true, "周末" to false), plans.map { it.name to it.isActive })
        }
        assertTrue(LicensePreferences(app).getTrialStartDate() > 0)
    }

    @Test
    fun theGraphInjectsTheActivityAndServesEveryScreensViewModel() {
        val activity = rule.activity
        assertNotNull(activity.reminderScheduler)
        // Because the default factory is ViewModelFactory, ViewModelProvider(activity) below can
        // build the injected ViewModels.
        assertTrue(activity.defaultViewModelProviderFactory is ViewModelFactory)
        val provider = ViewModelProvider(activity)
        listOf("Main", "Stats", "StatsDashboard", "Export", "Template", "Theme").forEach { name ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName("com.fenravel.app.presentation.${name}ViewModel") as Class<ViewModel>
            assertTrue(type.isInstance(provider[type]))
        }
    }
}
