/*
 * Wraps content in a Material 3 light theme built from AppColors: the accent becomes primary,
 * background and surface share one colour, and text on both uses contentPrimary; unset roles keep
 * lightColorScheme's defaults.
 */
package compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun AppTheme(content: @Composable () -> Unit) = MaterialTheme(
    colorScheme = lightColorScheme(
        primary = AppColors.contentAccent,
        background = AppColors.background,
        surface = AppColors.background,
        onBackground = AppColors.contentPrimary,
        onSurface = AppColors.contentPrimary,
        error = AppColors.error,
    ),
    content = content,
)
