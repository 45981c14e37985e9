package com.fenravel.app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.fenravel.app.domain.model.ScheduleItem
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZonedDateTime
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 作息提醒闹钟：每个开启提醒的日程项在其时间点触发 ReminderReceiver，
 * 由 ReminderReceiver 通知后再定下一天的闹钟。
 */
@Singleton
class ReminderScheduler @Inject constructor(
    @ApplicationContext private val context: Context
) {

    companion object {
        const val EXTRA_ID = "extra_item_id"
        const val EXTRA_TITLE = "extra_item_title"
        const val EXTRA_DESCRIPTION = "extra_item_description"
        // Seconds of the day (LocalTime.toSecondOfDay)
        const val EXTRA_TIME = "extra_item_time"

        /** Request code of the alarm and id of the notification for an item. */
        fun requestCode(itemId: Long): Int = itemId.hashCode()
    }

    private val alarmManager: AlarmManager = context.getSystemService(AlarmManager::class.java)!!

    // Ids seen by the previous syncReminders call, so items deleted since then get cancelled.
    private var previousIds: Set<Long> = emptySet()

    /**
     * 在日程项下一次到点时（今天尚未到则今天，否则明天）设置闹钟
     */
    fun scheduleReminder(item: ScheduleItem) {
        val now = ZonedDateTime.now()
        var next = now.with(item.time)
        if (!next.isAfter(now)) {
            next = next.plusDays(1)
        }
        val triggerAtMillis = next.toInstant().toEpochMilli()

        val intent = createIntent()
            .putExtra(EXTRA_ID, item.id)
            .putExtra(EXTRA_TITLE, item.title)
            .putExtra(EXTRA_DESCRIPTION, item.description)
            .putExtra(EXTRA_TIME, item.time.toSecondOfDay())
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode(item.id),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // From SDK 31 exact alarms need a permission the user may withhold; without it
        // setExactAndAllowWhileIdle throws, so fall back to an inexact alarm.
        val canExact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            alarmManager.canScheduleExactAlarms()
        if (canExact) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    /**
     * 取消日程项的闹钟
     */
    fun cancelReminder(item: ScheduleItem) {
        cancel(item.id)
    }

    /**
     * 开启提醒的设闹钟，关闭的和已删除的取消
     */
    @Synchronized
    fun syncReminders(items: List<ScheduleItem>) {
        items.forEach { item ->
            if (item.isReminderEnabled) scheduleReminder(item) else cancelReminder(item)
        }
        val currentIds = items.map { it.id }.toSet()
        (previousIds - currentIds).forEach { cancel(it) }
        previousIds = currentIds
    }

    private fun cancel(itemId: Long) {
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode(itemId),
            createIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    // Extras do not take part in PendingIntent matching; the request code tells items apart.
    private fun createIntent(): Intent =
        Intent(context, ReminderReceiver::class.java)
}
