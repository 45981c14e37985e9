/*
 * Invoking it only closes the premium dialog through the view model.
 */
package com.fenravel.app.presentation

internal class PurchasePremiumAction(private val viewModel: MainViewModel) {
        fun invoke() {
            viewModel.dismissPremiumDialog()
        }
    }
