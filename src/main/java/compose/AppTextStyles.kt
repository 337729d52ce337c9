/*
 * Holds the shared text styles, sized in sp so they scale with the user's font-size setting;
 * ScreenPreview and ErrorStateScreen take their title and body text from here.
 */
package compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTextStyles {
    val screenTitle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    val sectionHeader = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium)
    val itemTitle = TextStyle(fontSize = 16.sp)
    val itemStatus = TextStyle(fontSize = 13.sp)
    val body = TextStyle(fontSize = 15.sp)
}
