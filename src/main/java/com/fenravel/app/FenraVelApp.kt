/*
 * Builds the app-wide Dagger component once at process start, then registers a high-importance,
 * vibrating notification channel under CHANNEL_ID, so other code can read component and post to
 * that channel once onCreate has run.
 */
package com.fenravel.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import com.fenravel.app.di.AppComponent
import com.fenravel.app.di.DaggerAppComponent
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class FenraVelApp : Application() {

    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // component is lateinit, so reading it before this assignment throws
        // UninitializedPropertyAccessException.
        component = DaggerAppComponent.factory().create(this)
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "作息提醒",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "作息时间提醒通知"
            enableVibration(true)
        }

        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(channel)
    }

    companion object {
        const val CHANNEL_ID = "schedule_reminder"
    }
}
