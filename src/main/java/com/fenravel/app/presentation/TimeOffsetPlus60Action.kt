/*
 * Passes a fixed 60 to the adjust callback on each invocation.
 */
package com.fenravel.app.presentation

internal class TimeOffsetPlus60Action(
    private val onAdjust: (Int) -> Unit
) : () -> Unit {
    override fun invoke() { onAdjust(60) }
}
