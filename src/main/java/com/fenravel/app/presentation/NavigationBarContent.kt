/*
 * Fills a navigation bar row with five fixed items, each tap going to one of the given navigation
 * callbacks. The schedule item always shows as the current screen, so this content suits only the
 * schedule screen.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * As a RowScope extension it must be called inside a row-based container such as the content
 * lambda of a NavigationBar.
 */
@Composable
internal fun RowScope.NavigationBarContent(
    onNavigateToStats: () -> Unit,
    onNavigateToExport: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToTemplate: () -> Unit,
) {
    // Hard-wired as selected with an empty click handler, so tapping the schedule item does
    // nothing and selection never moves to another item here.
    NavigationBarItem(
        icon = { Icon(Icons.Default.DateRange, contentDescription = null) },
        label = { Text("日程") },
        selected = true,
        onClick = {}
    )
    // Every remaining item is always unselected and only forwards its tap to the callback passed
    // in; icons have no content description, so the text label is what identifies each item.
    NavigationBarItem(
        icon = { Icon(Icons.Default.Star, contentDescription = null) },
        label = { Text("班次") },
        selected = false,
        onClick = onNavigateToStats
    )
    NavigationBarItem(
        icon = { Icon(Icons.Default.Send, contentDescription = null) },
        label = { Text("导出") },
        selected = false,
        onClick = onNavigateToExport
    )
    NavigationBarItem(
        icon = { Icon(Icons.Default.Settings, contentDescription = null) },
        label = { Text("设置") },
        selected = false,
        onClick = onNavigateToSettings
    )
    NavigationBarItem(
        icon = { Icon(Icons.Default.Menu, contentDescription = null) },
        label = { Text("模版") },
        selected = false,
        onClick = onNavigateToTemplate
    )
}
