/*
 * Shows StatsViewModel's seven-day summary and its daily records in a lazy list, with a refresh
 * action in the top bar. The error text and the spinner are list items, so they appear above
 * whatever data the state still holds rather than replacing it.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The last seven days' summary and the recent daily records.
 */
@Composable
internal fun StatsScreen(onBack: () -> Unit) {
    val viewModel: StatsViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TabTopBar("统计", onBack) {
                // Refresh only calls the view model; the list updates once the collected state
                // changes.
                TextButton(onClick = { viewModel.refreshStats() }) { Text("刷新") }
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An error does not hide the stats below it, so an older summary can still show under
            // the message.
            uiState.error?.let { error ->
                item { Text(text = error, color = MaterialTheme.colorScheme.error) }
            }
            // The spinner is a list item at the top, not a full-screen overlay.
            if (uiState.isLoading) {
                item { CircularProgressIndicator() }
            }
            // The summary is omitted while weeklyStats is null, and a null best day reads 暂无.
            uiState.weeklyStats?.let { weekly ->
                item {
                    Column {
                        Text(text = "近7天概览", style = MaterialTheme.typography.titleMedium)
                        // Truncated like the exported reports: 0.876 shows as 87%.
                        Text("平均完成率: ${(weekly.averageCompletionRate * 100).toInt()}%")
                        Text(
                            "最佳一天: " + (weekly.bestDay?.let { "${it.date} (${it.getCompletionPercentage()}%)" } ?: "暂无")
                        )
                        Text("连续完成: ${weekly.consecutiveDays}天")
                        Text("总完成任务: ${weekly.totalCompletedTasks}个")
                    }
                }
            }
            item { Text(text = "最近记录", style = MaterialTheme.typography.titleMedium) }
            // Each record shows completed over total, plus the percentage from
            // getCompletionPercentage; an empty list leaves only the heading.
            items(uiState.recentStats) { day ->
                Text("${day.date}  完成 ${day.completedTasks}/${day.totalTasks}  ${day.getCompletionPercentage()}%")
            }
        }
    }
}
