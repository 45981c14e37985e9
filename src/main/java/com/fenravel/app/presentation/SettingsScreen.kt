/*
 * Lists every theme mode and accent colour as a radio row and passes each tap straight to
 * ThemeViewModel, whose collected state decides which row is selected. The screen keeps no state
 * of its own, and the dashboard button only calls the supplied callback.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenravel.app.data.local.AccentColor
import com.fenravel.app.data.local.ThemeMode

/**
 * Theme mode and accent colour, saved as soon as they are chosen; the dashboard opens from here.
 */
@Composable
internal fun SettingsScreen(onBack: () -> Unit, onOpenDashboard: () -> Unit) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
    // ThemeViewModel is reused across recompositions and shared with other callers in that scope.
    val viewModel: ThemeViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = { TabTopBar("设置", onBack) }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(16.dp).fillMaxSize().verticalScroll(rememberScrollState())
        ) {
            Text(text = "主题模式", style = MaterialTheme.typography.titleMedium)
            // Rows come from the enum entries in declaration order, so adding a ThemeMode adds a
            // row with no change here.
            ThemeMode.entries.forEach { mode ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .selectable(selected = mode == uiState.themeMode, onClick = { viewModel.setThemeMode(mode) }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null because the selectable row handles the tap; a separate
                    // handler would create a second, smaller touch target.
                    RadioButton(selected = mode == uiState.themeMode, onClick = null)
                    Text(mode.displayName)
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(text = "主题色", style = MaterialTheme.typography.titleMedium)
            AccentColor.entries.forEach { color ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .selectable(selected = color == uiState.accentColor, onClick = { viewModel.setAccentColor(color) }),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = color == uiState.accentColor, onClick = null)
                    // The swatch is a 16 dp circle painted from the colour's ARGB value; the
                    // Spacer only provides a shape to draw the background on.
                    Spacer(Modifier.size(16.dp).background(Color(color.argb), CircleShape))
                    Text(color.displayName)
                }
            }
            Spacer(Modifier.height(16.dp))
            // Navigation is left to the caller.
            Button(onClick = onOpenDashboard, modifier = Modifier.fillMaxWidth()) { Text("数据统计") }
        }
    }
}
