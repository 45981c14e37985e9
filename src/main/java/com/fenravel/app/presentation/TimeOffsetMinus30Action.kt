/*
 * Passes a fixed -30 to the adjust callback on each invocation.
 */
package com.fenravel.app.presentation

internal class TimeOffsetMinus30Action(
    private val onAdjust: (Int) -> Unit
) : () -> Unit {
    override fun invoke() { onAdjust(-30) }
}
