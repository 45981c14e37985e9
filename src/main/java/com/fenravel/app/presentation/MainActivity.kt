package com.fenravel.app.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.fenravel.app.notification.ReminderScheduler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Inject
    lateinit var reminderScheduler: ReminderScheduler

    // Qualified: FenraVelApp() below is the root composable, not the Application class.
    private val component by lazy { (application as com.fenravel.app.FenraVelApp).component }

    /**
     * Every screen's viewModel() is created through the app's graph.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = component.viewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The app's graph injects reminderScheduler before super.onCreate, so the field can be used
        // from here on.
        component.injectMainActivity(this)
        super.onCreate(savedInstanceState)
        component.premiumManager().initializeBilling(this)
        // Reminders are notifications: from SDK 33 on, the user grants them at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        setContent {
            FenraVelApp()
        }
        // The alarms follow the schedule: set at launch and again after each add, edit, delete or
        // reminder toggle.
        val mainViewModel: MainViewModel by viewModels()
        lifecycleScope.launch {
            mainViewModel.uiState.map { it.scheduleItems }.distinctUntilChanged()
                .collect { reminderScheduler.syncReminders(it) }
        }
    }
}
