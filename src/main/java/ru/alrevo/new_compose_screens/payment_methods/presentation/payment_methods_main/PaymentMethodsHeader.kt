/*
 * A section title in the muted secondary color, indented 16 dp to line up with the
 * PaymentMethodItem rows.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.AppColors
import compose.AppTextStyles

/**
 * The 8 dp below keeps the title close to the section it heads.
 */
@Composable
fun PaymentMethodsHeader(title: String) = Text(
    text = title,
    color = AppColors.contentSecondary,
    style = AppTextStyles.sectionHeader,
    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
)
