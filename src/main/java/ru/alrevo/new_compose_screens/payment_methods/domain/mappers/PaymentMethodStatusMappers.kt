/*
 * Maps each payment-method status to the label resource, color and optional icon used in the list
 * rows. Each when has no else branch, so a new status fails to compile until every mapper covers
 * it.
 */
package ru.alrevo.new_compose_screens.payment_methods.domain.mappers

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import compose.AppColors
import ru.alrevo.accountComponent.R
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodStatus

@StringRes
fun PaymentMethodStatus.toLocalizedNameResourceId(): Int = when (this) {
    PaymentMethodStatus.PENDING -> R.string.payment_method_status_pending
    PaymentMethodStatus.VERIFIED -> R.string.payment_method_status_verified
    PaymentMethodStatus.DECLINED -> R.string.payment_method_status_declined
    PaymentMethodStatus.REVOKED -> R.string.payment_method_status_revoked
}

fun PaymentMethodStatus.toContentPrimaryColor(): Color = when (this) {
    // Pending takes the warning color, and fromName also turns unknown statuses into PENDING.
    PaymentMethodStatus.PENDING -> AppColors.warning
    PaymentMethodStatus.VERIFIED -> AppColors.success
    PaymentMethodStatus.DECLINED -> AppColors.error
    PaymentMethodStatus.REVOKED -> AppColors.contentSecondary
}

fun PaymentMethodStatus.toIconOrNull(): ImageVector? = when (this) {
    PaymentMethodStatus.VERIFIED -> Icons.Default.CheckCircle
    PaymentMethodStatus.DECLINED -> Icons.Default.Warning
    // With no icon here, PaymentMethodItem draws no end icon for these rows.
    PaymentMethodStatus.PENDING, PaymentMethodStatus.REVOKED -> null
}
