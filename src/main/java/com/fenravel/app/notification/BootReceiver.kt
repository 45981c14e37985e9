package com.fenravel.app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenravel.app.FenraVelApp
import com.fenravel.app.data.repository.ScheduleRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 开机后闹钟已被清除，从已保存的日程项重新设置提醒
 */
@AndroidEntryPoint
class BootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var repository: ScheduleRepository

    @Inject
    lateinit var reminderScheduler: ReminderScheduler

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // The fields are set here, so they must not be read before this line.
        (context.applicationContext as FenraVelApp).component.injectBootReceiver(this)

        // goAsync() is null when onReceive is called directly rather than by a broadcast.
        val pendingResult: BroadcastReceiver.PendingResult? = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val items = repository.getAllItems().first()
                reminderScheduler.syncReminders(items)
            } finally {
                pendingResult?.finish()
            }
        }
    }
}
