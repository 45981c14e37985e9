/*
 * Fills a lazy list with one row per template item, taking the count, the content type and the row
 * content from the same template.items list.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.lazy.LazyListScope
import com.fenravel.app.domain.model.ScheduleTemplate
import java.time.format.DateTimeFormatter

internal class TemplateDetailItems(
    private val template: ScheduleTemplate,
    private val timeFormatter: DateTimeFormatter
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // A null key makes rows keyed by position, and TemplateDetailNoContentType gives every row
        // a null content type; the inner lambda passes its LazyItemScope receiver to the row
        // content.
        lazyColumn.items(
                count = template.items.size,
                key = null,
                contentType = TemplateDetailItemContentType(TemplateDetailNoContentType, template.items),
                itemContent = TemplateDetailItemContent(template.items, timeFormatter).let { content -> { index -> content(this, index) } }
            )
    }

}
