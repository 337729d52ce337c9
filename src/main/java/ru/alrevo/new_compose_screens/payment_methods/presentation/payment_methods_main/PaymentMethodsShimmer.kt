/*
 * Loading placeholder: four rounded, placeholder-colored bars that fade in and out together.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import compose.AppColors

/** Pulsing placeholder rows shown while the methods load. */
@Composable
fun PaymentMethodsShimmer() {
    // Alpha goes from 0.4 to 1 over 800 ms and back, so one full pulse takes 1600 ms and repeats
    // for as long as the shimmer is shown.
    val alpha by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.4f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "shimmerAlpha",
    )
    // The test tag lets UI tests find the loading state. Alpha applies to the whole column, so all
    // bars pulse in step.
    Column(modifier = Modifier.testTag("payment_methods_shimmer").padding(16.dp).alpha(alpha)) {
        // Each bar is 48 dp tall with 8 dp above and below, so 64 dp per bar. The four bars take
        // 256 dp, and the column is 288 dp with its own padding.
        repeat(4) {
            Column(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(AppColors.placeholder, RoundedCornerShape(8.dp))
            ) {}
        }
    }
}
