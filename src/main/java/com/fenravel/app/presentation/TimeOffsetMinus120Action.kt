/*
 * Passes a fixed -120 to the adjust callback on each invocation.
 */
package com.fenravel.app.presentation

internal class TimeOffsetMinus120Action(
    private val onAdjust: (Int) -> Unit
) : () -> Unit {
    override fun invoke() { onAdjust(-120) }
}
