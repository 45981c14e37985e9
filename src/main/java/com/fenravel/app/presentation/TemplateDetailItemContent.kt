/*
 * Renders one row of a template's item list inside a lazy list: a fixed-width time column beside a
 * title and an optional description. The row is a composable function object that the lazy list
 * calls with its item scope and an index. It looks the item up in the list given at construction
 * and formats the item's time with the supplied formatter.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenravel.app.domain.model.ScheduleTemplate
import java.time.format.DateTimeFormatter

internal class TemplateDetailItemContent(
    private val items: List<ScheduleTemplate.TemplateItem>,
    private val timeFormatter: DateTimeFormatter
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie in 0 until items.size; TemplateDetailItems sets the lazy count to the
        // size of this same list, so every index it passes is valid.
        val item = items[index]
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The fixed 48.dp width keeps the time column equally wide in every row, so
                    // the titles line up.
                    Text(
                        text = item.time.format(timeFormatter),
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.width(48.dp)
                    )
                    // Modifier.weight here is the RowScope extension, so the column takes whatever
                    // width is left after the time label and the 12.dp gap.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = item.title,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.Bold
                        )
                        // Empty descriptions are skipped, so an item without one shows only its
                        // title.
                        if (item.description.isNotEmpty()) {
                            Text(
                                text = item.description,
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
    }

}
