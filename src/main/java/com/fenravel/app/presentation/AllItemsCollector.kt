/*
 * Copies each emitted list of schedule items into the view model's UI state and clears the loading
 * flag in the same update.
 */
package com.fenravel.app.presentation

import com.fenravel.app.domain.model.ScheduleItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class AllItemsCollector(private val viewModel: MainViewModel) : FlowCollector<List<ScheduleItem>> {
        override suspend fun emit(value: List<ScheduleItem>) {
            viewModel._uiState.update { state ->
                state.copy(scheduleItems = value, isLoading = false)
            }
            // Called only after the state update has stored the new list.
            viewModel.updateCurrentItem()
        }
    }
