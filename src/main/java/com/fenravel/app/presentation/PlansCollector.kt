/*
 * Copies each emitted list of schedule plans into allPlans in the view model's UI state and leaves
 * every other field unchanged.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.SchedulePlan
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PlansCollector(private val viewModel: MainViewModel) : FlowCollector<List<SchedulePlan>> {
        override suspend fun emit(value: List<SchedulePlan>) {
            viewModel._uiState.update { it.copy(allPlans = value) }
        }
    }
