/*
 * Four schedule plan categories, each carrying a Chinese label for display.
 */
package com.fenravel.app.domain.model

enum class PlanType(val displayName: String) {
    WEEKDAY("工作日"),
    WEEKEND("周末"),
    HOLIDAY("节假日"),
    CUSTOM("自定义");
}
