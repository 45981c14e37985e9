/*
 * Returns null for every item, so the lazy list gives all rows one content type.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleTemplate

internal object TemplateDetailNoContentType : (ScheduleTemplate.TemplateItem) -> Nothing? {
    override fun invoke(template: ScheduleTemplate.TemplateItem) = null
}
