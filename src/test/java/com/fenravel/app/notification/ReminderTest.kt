/*
 * Follows reminders through the running app. There is one alarm per schedule item, keyed by the
 * item id in its PendingIntent. Firing an alarm posts a notification on the app's channel. Turning
 * a reminder off cancels its alarm, and a boot broadcast sets the remaining alarms again.
 * Robolectric's shadow AlarmManager and NotificationManager expose what was scheduled and posted.
 */
package com.fenravel.app.notification

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.FenraVelApp
import com.fenravel.app.presentation.MainActivity
import com.fenravel.app.presentation.MainViewModel
import java.time.Duration
import java.time.LocalTime
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Reminders: alarms follow the schedule, an alarm posts its notification, boot sets them again. */
@RunWith(AndroidJUnit4::class)
class ReminderTest {

    /**
     * This is taken when the test instance is built, before the launch, so it is the earliest
     * reference time any alarm could have been computed from.
     */
    private val start = ZonedDateTime.now()

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as FenraVelApp
    private val alarmManager get() = app.getSystemService(AlarmManager::class.java)!!
    /**
     * The map is keyed by EXTRA_ID. An alarm without that extra maps to 0, and two alarms with the
     * same id would keep only one entry.
     */
    private val alarms get() = shadowOf(alarmManager).scheduledAlarms.associateBy {
        shadowOf(it.operation!!).savedIntent.getLongExtra(ReminderScheduler.EXTRA_ID, 0)
    }

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /**
     * Gives the next occurrence strictly after from: today if it is later, otherwise tomorrow. For
     * example, 07:00 seen from 08:00 gives tomorrow 07:00, and seen from 06:00 gives today.
     */
    private fun next(time: LocalTime, from: ZonedDateTime) =
        from.with(time).let { if (it.isAfter(from)) it else it.plusDays(1) }.toInstant().toEpochMilli()

    @Test
    fun alarmsFollowTheItemsNotifyOnTimeAndReturnAfterBoot() {
        val viewModel = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        waitFor { viewModel.uiState.value.run { activePlan != null && scheduleItems.size == 14 } }
        // The item is set one minute in the past, so its alarm must roll over to tomorrow.
        viewModel.addOrUpdateItem("午睡", LocalTime.now().minusMinutes(1).withSecond(0).withNano(0), "")
        waitFor { viewModel.uiState.value.scheduleItems.size == 15 && alarms.size == 15 }
        val end = ZonedDateTime.now()
        val items = viewModel.uiState.value.scheduleItems
        items.forEach {
            // Scheduling happened somewhere between start and end, so an item near the current
            // time may land on either day. Both candidates are accepted.
            assertTrue(alarms.getValue(it.id).triggerAtTime in setOf(next(it.time, start), next(it.time, end)))
        }

        val brush = items.first { it.title == "刷牙" }
        // The launch asked for the permission; the user grants it.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(rule.activity).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Sending the operation delivers the alarm's intent as AlarmManager would. Idling the
        // looper then runs its receiver, which posts the notification.
        alarms.getValue(brush.id).operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("刷牙", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(FenraVelApp.CHANNEL_ID, notification.channelId)

        // Turning off 刷牙's reminder must cancel its alarm, taking the count from 15 to 14.
        viewModel.toggleReminder(brush)
        waitFor { alarms.size == 14 }
        assertTrue(brush.id !in alarms)

        // Every alarm is cancelled first, so only the boot broadcast can restore them. 刷牙 stays
        // excluded because its reminder is off.
        alarms.values.forEach { alarmManager.cancel(it.operation!!) }
        assertTrue(alarms.isEmpty())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { alarms.size == 14 }
        assertEquals(items.map { it.id }.toSet() - brush.id, alarms.keys)
    }
}
