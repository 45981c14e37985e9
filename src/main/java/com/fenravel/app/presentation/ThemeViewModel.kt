/*
 * Keeps the theme mode and accent color as UI state, starting from what ThemePreferences holds at
 * construction. Each setter saves the choice first and then copies it into the state, so the saved
 * value and the shown value stay in step. After construction, the preferences are only written to,
 * never read again.
 */
package com.fenravel.app.presentation

import androidx.lifecycle.ViewModel
import com.fenravel.app.data.local.AccentColor
import com.fenravel.app.data.local.ThemeMode
import com.fenravel.app.data.local.ThemePreferences
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 主题ViewModel
 */
class ThemeViewModel @Inject constructor(
    private val themePreferences: ThemePreferences
) : ViewModel() {

    // Starts from the saved choice, so a new launch shows the same theme.
    private val _uiState = MutableStateFlow(
        ThemeUiState(
            themeMode = themePreferences.getThemeMode(),
            accentColor = themePreferences.getAccentColor()
        )
    )
    val uiState: StateFlow<ThemeUiState> = _uiState.asStateFlow()

    fun setThemeMode(mode: ThemeMode) {
        themePreferences.setThemeMode(mode)
        // update applies the copy atomically, so a setAccentColor running at the same moment
        // cannot lose this change.
        _uiState.update { it.copy(themeMode = mode) }
    }

    fun setAccentColor(color: AccentColor) {
        themePreferences.setAccentColor(color)
        _uiState.update { it.copy(accentColor = color) }
    }
}
