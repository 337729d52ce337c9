/*
 * Hosts snackbars for the given host state and draws each one on the error colour.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import compose.AppColors

@Composable
fun SnackbarContent(snackBarHostState: SnackbarHostState) = SnackbarHost(snackBarHostState) {
    // it is the SnackbarData the host is showing now, and Snackbar takes its message and action
    // from it.
    Snackbar(
        it,
        containerColor = AppColors.error,
        contentColor = AppColors.buttonContentSecondary
    )
}
