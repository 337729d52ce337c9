package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.AppColors

/**
 * A plain placeholder for the payment system's logo: no Compose image loader is served here, so
 * imageUri is not loaded.
 */
@Composable
fun PaymentSystemIcon(imageUri: String?) = Box(
    modifier = Modifier
        .size(32.dp)
        .background(AppColors.placeholder, RoundedCornerShape(6.dp))
)
