/*
 * One list row: optional leading content, a title above a colored status line, and an optional
 * trailing icon tinted like the status.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import compose.AppColors
import compose.AppTextStyles
import extensions.conditional

/**
 * One row of the list; deleted methods are struck through and a null onClick leaves the row inert.
 */
@Composable
fun PaymentMethodItem(
    title: String,
    status: String,
    statusColor: Color,
    startIcon: (@Composable () -> Unit)? = null,
    endIcon: ImageVector? = null,
    isDeleted: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .conditional(onClick != null) { clickable { onClick?.invoke() } }
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        if (startIcon != null) {
            startIcon()
            // The gap is added only with a start icon, so a row without one keeps its text at the
            // row's padding.
            Spacer(modifier = Modifier.width(12.dp))
        }
        // weight takes the width left over, which pushes the end icon to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = if (isDeleted) AppColors.contentSecondary else AppColors.contentPrimary,
                style = AppTextStyles.itemTitle,
                textDecoration = if (isDeleted) TextDecoration.LineThrough else null,
            )
            // statusColor colors both this line and the end icon.
            Text(text = status, color = statusColor, style = AppTextStyles.itemStatus)
        }
        if (endIcon != null) {
            // The status text doubles as the icon's accessibility description.
            Icon(imageVector = endIcon, contentDescription = status, tint = statusColor)
        }
    }
}
