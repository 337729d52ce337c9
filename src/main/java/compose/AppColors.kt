/*
 * Holds the app's fixed palette as Compose colours written as 0xAARRGGBB longs. AppTheme maps some
 * of them into the Material scheme, and widgets use others directly.
 */
package compose

import androidx.compose.ui.graphics.Color

object AppColors {
    val background = Color(0xFFFFFFFF)
    val contentPrimary = Color(0xFF1B1F24)
    val contentSecondary = Color(0xFF7A8089)
    val contentAccent = Color(0xFF1E6FE8)
    val buttonContentSecondary = Color(0xFFFFFFFF)
    val error = Color(0xFFD93A3A)
    val success = Color(0xFF23A35A)
    val warning = Color(0xFFE59A1A)
    val placeholder = Color(0xFFE6E8EB)
}
