package com.fenravel.app.presentation

import com.fenravel.app.data.local.AccentColor
import com.fenravel.app.data.local.ThemeMode

/**
 * 主题UI状态
 */
data class ThemeUiState(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val accentColor: AccentColor = AccentColor.DEFAULT
)
