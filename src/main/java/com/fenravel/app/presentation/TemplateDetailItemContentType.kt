/*
 * Turns an item-based content-type function into the index-based form a lazy list needs by looking
 * up items[index] first.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleTemplate

internal class TemplateDetailItemContentType(
    private val contentType: (ScheduleTemplate.TemplateItem) -> Nothing?,
    private val items: List<ScheduleTemplate.TemplateItem>
) : (Int) -> Nothing? {
    override fun invoke(index: Int) = contentType(items[index])
}
