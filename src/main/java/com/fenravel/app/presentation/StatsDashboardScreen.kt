/*
 * Shows analytics totals, the conversion funnel, a seven-day trend and recent events, all from
 * StatsDashboardViewModel's collected state, in a single lazy list. Each section is an item or a
 * group of items, so only visible rows are composed. The funnel section is omitted until its data
 * is non-null.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Month, day and seconds without a year, for compact event rows; timestamps are shown in the
 * device's default zone.
 */
private val eventTimeFormatter = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss")

/**
 * Rates are ratios; 0.25 shows as 25.0%.
 */
private fun percent(rate: Double) = String.format("%.1f%%", rate * 100)

/**
 * Event totals, sessions, the conversion funnel, the 7-day session trend and the latest events.
 */
@Composable
internal fun StatsDashboardScreen(onBack: () -> Unit) {
    // Scoped to the nearest ViewModelStoreOwner, so recompositions reuse the same instance and its
    // loaded state.
    val viewModel: StatsDashboardViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = { TabTopBar("数据统计", onBack) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Column {
                    Text("总事件数: ${uiState.totalEvents}")
                    Text("今日会话: ${uiState.todayDau}")
                    Text("本周会话: ${uiState.weeklyDau}")
                }
            }
            // A null funnel drops the whole section, not just its values. Each rate goes through
            // percent, which formats with the default locale; for example, 0.1234 becomes 12.3%.
            uiState.funnelData?.let { funnel ->
                item {
                    Column {
                        Text(text = "转化漏斗（近7天）", style = MaterialTheme.typography.titleMedium)
                        Text("安装: ${funnel.installs}")
                        Text("启动: ${funnel.launches}（激活率 ${percent(funnel.activationRate)}）")
                        Text("功能浏览: ${funnel.featureViews}（兴趣率 ${percent(funnel.interestRate)}）")
                        Text("付费墙展示: ${funnel.paywallShows}（意向率 ${percent(funnel.intentRate)}）")
                        Text("购买尝试: ${funnel.purchaseAttempts}")
                        Text("购买成功: ${funnel.purchases}（转化率 ${percent(funnel.conversionRate)}）")
                        Text("总转化率: ${percent(funnel.overallConversionRate)}")
                    }
                }
            }
            item { Text(text = "近7天会话趋势", style = MaterialTheme.typography.titleMedium) }
            // Each trend entry is a date and count pair, destructured for the row; an empty list
            // shows only the heading.
            items(uiState.dauTrend) { (date, count) ->
                Text("$date: $count")
            }
            item { Text(text = "最近事件", style = MaterialTheme.typography.titleMedium) }
            // Event timestamps are epoch milliseconds, and rows keep the order the state gives
            // them.
            items(uiState.events) { event ->
                val time = Instant.ofEpochMilli(event.timestamp).atZone(ZoneId.systemDefault()).format(eventTimeFormatter)
                Text("${event.eventType}  $time")
            }
        }
    }
}
