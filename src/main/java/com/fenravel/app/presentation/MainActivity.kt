package com.fenravel.app.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.fenravel.app.notification.ReminderScheduler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Inject
    lateinit var reminderScheduler: ReminderScheduler

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injects reminderScheduler during super.onCreate, so the field can only be used
        // after this call.
        super.onCreate(savedInstanceState)
        setContent {
            FenraVelApp()
        }
    }
}
