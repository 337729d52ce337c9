package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.runtime.State
import androidx.navigation.NavController

class NavigationIconClick(
    private val viewModel: PaymentMethodsMainViewModel,
    private val navController: NavController,
    private val finishFlowCallback: () -> Unit,
    private val uiState: State<PaymentMethodsUiState>,
) : () -> Unit {

    // Hides the add-method screen first; otherwise goes back, finishing the flow when nothing is left to pop.
    override fun invoke() {
        when {
            uiState.value.isAlternativeAddMethodsScreenShowed -> {
                viewModel.setAddMethodVisibility(false)
            }

            // popBackStack returns false when nothing was popped; only then is the whole flow
            // closed through finishFlowCallback.
            !navController.popBackStack() -> {
                finishFlowCallback.invoke()
            }

            else -> {}
        }
    }
}
