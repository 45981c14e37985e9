/*
 * Draws a notifications icon for one schedule item, usable where a composable lambda is expected.
 */
package com.fenravel.app.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.fenravel.app.domain.model.ScheduleItem

/**
 * 提醒图标
 */
internal class ScheduleItemReminderIcon(
    private val item: ScheduleItem
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the content description depends on the reminder flag; the icon and onPrimary tint
        // stay the same.
        Icon(
            imageVector = Icons.Default.Notifications,
            contentDescription = if (item.isReminderEnabled) "关闭提醒" else "开启提醒",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
}
