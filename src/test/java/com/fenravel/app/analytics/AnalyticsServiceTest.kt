/*
 * Checks that analytics events recorded by the running app are stored with their JSON properties
 * and share one session id per run. A task is completed through MainViewModel, and the test waits
 * for its task_completed row. That row's session is compared with the launch event's session. A
 * new AnalyticsService then tracks a launch, which must add a second distinct session.
 */
package com.fenravel.app.analytics

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.FenraVelApp
import com.fenravel.app.data.local.ScheduleDatabase
import com.fenravel.app.data.repository.AnalyticsRepository
import com.fenravel.app.domain.model.AnalyticsEvent
import com.fenravel.app.presentation.MainActivity
import com.fenravel.app.presentation.MainViewModel
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Analytics: events are stored with their properties and one session id per run. */
@RunWith(AndroidJUnit4::class)
class AnalyticsServiceTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each poll first moves the main looper 100 ms forward so posted and delayed work runs, then
     * checks the condition. The wait gives up after 10 s.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    @Test
    fun eventsKeepTheirPropertiesAndEachRunIsOneSession() {
        val app = rule.activity.application as FenraVelApp
        val repository = AnalyticsRepository(ScheduleDatabase.create(app).analyticsDao())
        val viewModel = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        waitFor { viewModel.uiState.value.scheduleItems.isNotEmpty() }
        viewModel.recordTaskCompletion(viewModel.uiState.value.scheduleItems.first { it.title == "刷牙" })

        // singleOrNull returns null when there are two or more events of a type, so the waits also
        // require exactly one such event.
        fun event(type: String) = runBlocking { repository.getEventsByType(type).first().singleOrNull() }
        waitFor { event("task_completed") != null }
        val launch = event(AnalyticsEvent.EVENT_APP_LAUNCH)!!
        val task = event("task_completed")!!
        assertNotNull(task.sessionId)
        assertEquals(launch.sessionId, task.sessionId)
        assertEquals("刷牙", JSONObject(task.properties!!).getString("task_title"))
        // Counting from the launch timestamp covers both the launch and the task event, and they
        // are expected to be one session.
        assertEquals(1, runBlocking { repository.countUniqueSessionsSince(launch.timestamp) })

        // A separate AnalyticsService tracking a launch is expected to bring a new session id. The
        // write is asynchronous, so the count of 2 is waited for.
        AnalyticsService(repository).trackAppLaunch()
        waitFor { runBlocking { repository.countUniqueSessionsSince(launch.timestamp) } == 2 }
    }
}
