package com.fenravel.app.data.local

import android.content.Context
import android.content.SharedPreferences

enum class ThemeMode(val displayName: String) {
    SYSTEM("跟随系统"),
    LIGHT("浅色"),
    DARK("深色")
}

enum class AccentColor(val displayName: String, val argb: Long) {
    DEFAULT("默认", 0xFF6750A4),
    BLUE("蓝色", 0xFF1E88E5),
    GREEN("绿色", 0xFF43A047),
    ORANGE("橙色", 0xFFFB8C00)
}

/**
 * 主题模式与强调色的偏好存储（按枚举名保存）
 */
class ThemePreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getThemeMode(): ThemeMode {
        val name = prefs.getString(KEY_THEME_MODE, null)
        return ThemeMode.entries.firstOrNull { it.name == name } ?: ThemeMode.SYSTEM
    }

    fun setThemeMode(mode: ThemeMode) {
        prefs.edit().putString(KEY_THEME_MODE, mode.name).apply()
    }

    fun getAccentColor(): AccentColor {
        val name = prefs.getString(KEY_ACCENT_COLOR, null)
        return AccentColor.entries.firstOrNull { it.name == name } ?: AccentColor.DEFAULT
    }

    fun setAccentColor(color: AccentColor) {
        prefs.edit().putString(KEY_ACCENT_COLOR, color.name).apply()
    }

    companion object {
        private const val PREFS_NAME = "theme_prefs"
        private const val KEY_THEME_MODE = "theme_mode"
        private const val KEY_ACCENT_COLOR = "accent_color"
    }
}
