/*
 * Adapts an item-to-key function to the index-based key form of lazy lists by reading
 * items[index].
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleTemplate

internal class TemplateDetailItemKey(
    private val key: (ScheduleTemplate.TemplateItem) -> Any,
    private val items: List<ScheduleTemplate.TemplateItem>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
