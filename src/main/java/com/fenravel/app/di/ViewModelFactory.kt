package com.fenravel.app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/**
 * Creates the screens' ViewModels from the graph's bindings, keyed by class name.
 */
class ViewModelFactory @Inject constructor(
    private val viewModels: Map<String, @JvmSuppressWildcards Provider<ViewModel>>,
    private val keys: Set<String>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.name in keys) { "No ViewModel bound for ${modelClass.name}" }
        @Suppress("UNCHECKED_CAST")
        return viewModels.getValue(modelClass.name).get() as T
    }
}
