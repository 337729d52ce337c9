/*
 * The single activity of the payment-methods flow. It owns both view models and a Compose
 * navigation graph that starts at the main list. Both view models are scoped to the activity, so
 * every destination shares them and they survive configuration changes.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.alrevo.new_compose_screens.payment_methods.domain.PaymentMethodsUseCase
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_method_upload.PaymentMethodUploadViewModel
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main.PaymentMethodsMainScreen
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main.PaymentMethodsMainViewModel

/**
 * Hosts the payment-methods flow. The upload, e-wallet list and details screens are not in this
 * version: their routes are empty destinations, so the clicks that open them still navigate.
 */
class PaymentMethodsActivity : ComponentActivity() {

    /**
     * Built through a factory because this view model needs a use case; viewModels creates it
     * lazily on first read.
     */
    private val viewModel: PaymentMethodsMainViewModel by viewModels {
        viewModelFactory { initializer { PaymentMethodsMainViewModel(PaymentMethodsUseCase()) } }
    }
    /**
     * Uses the default factory, which works because this view model has a no-argument constructor.
     */
    private val uploadViewModel: PaymentMethodUploadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = PaymentMethodsScreens.Main.route) {
                composable(PaymentMethodsScreens.Main.route) {
                    // finish is handed down so the main screen can close the whole flow.
                    PaymentMethodsMainScreen(navController, viewModel, uploadViewModel, ::finish)
                }
                composable(PaymentMethodsScreens.PaymentMethodUpload.route) {}
                composable(PaymentMethodsScreens.EWalletsList.route) {}
                // Matches routes such as payment_method_details/7, with 7 as the id argument.
                composable(PaymentMethodsScreens.Details.route + "/{id}") {}
            }
        }
    }
}
