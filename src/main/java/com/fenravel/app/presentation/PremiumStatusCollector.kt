/*
 * Writes each emitted premium status into the view model's UI state and keeps every other field as
 * it was.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.PremiumStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PremiumStatusCollector(private val viewModel: MainViewModel) : FlowCollector<PremiumStatus> {
        override suspend fun emit(value: PremiumStatus) {
            viewModel._uiState.update { it.copy(premiumStatus = value) }
        }
    }
