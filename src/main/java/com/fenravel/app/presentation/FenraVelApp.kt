package com.fenravel.app.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenravel.app.data.local.ThemeMode

/**
 * The app's root: the chosen theme around the schedule screen and its bottom bar, or the tab that
 * the bar opened. Back from a tab returns to the schedule.
 */
@Composable
fun FenraVelApp() {
    val themeViewModel: ThemeViewModel = viewModel()
    val theme by themeViewModel.uiState.collectAsState()
    val darkTheme = when (theme.themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    val accent = Color(theme.accentColor.argb)
    val colorScheme = if (darkTheme) darkColorScheme(primary = accent) else lightColorScheme(primary = accent)

    MaterialTheme(colorScheme = colorScheme) {
        val mainViewModel: MainViewModel = viewModel()
        var tab by rememberSaveable { mutableStateOf(SCHEDULE) }
        val back = { tab = SCHEDULE }
        BackHandler(enabled = tab != SCHEDULE, onBack = back)
        when (tab) {
            STATS -> StatsScreen(onBack = back)
            EXPORT -> ExportScreen(onBack = back)
            SETTINGS -> SettingsScreen(onBack = back, onOpenDashboard = { tab = DASHBOARD })
            DASHBOARD -> StatsDashboardScreen(onBack = { tab = SETTINGS })
            TEMPLATE -> TemplateScreen(onBack = back, onImported = { planId ->
                mainViewModel.switchToPlan(planId)
                tab = SCHEDULE
            })
            else -> Scaffold(
                bottomBar = {
                    NavigationBar {
                        NavigationBarContent(
                            onNavigateToStats = { tab = STATS },
                            onNavigateToExport = { tab = EXPORT },
                            onNavigateToSettings = { tab = SETTINGS },
                            onNavigateToTemplate = { tab = TEMPLATE },
                        )
                    }
                }
            ) { padding ->
                Box(Modifier.padding(padding)) {
                    ScheduleScreen(mainViewModel)
                }
            }
        }
    }
}

private const val SCHEDULE = "schedule"
private const val STATS = "stats"
private const val EXPORT = "export"
private const val SETTINGS = "settings"
private const val DASHBOARD = "dashboard"
private const val TEMPLATE = "template"

/**
 * The top bar of a tab: its title, the back arrow ("返回") and any actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TabTopBar(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
            }
        },
        actions = actions
    )
}
