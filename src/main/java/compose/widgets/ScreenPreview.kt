/*
 * Builds a preview frame for a screen: AppTheme, then a Scaffold whose top bar shows the title in
 * the screen-title style.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.AppTextStyles
import compose.AppTheme

/** Frames a screen's content under a titled top bar for previews. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenPreview(title: String, content: @Composable () -> Unit) = AppTheme {
    // The Scaffold's inner padding goes on a Box so the content starts below the top bar instead
    // of under it.
    Scaffold(topBar = { TopAppBar(title = { Text(title, style = AppTextStyles.screenTitle) }) }) { padding ->
        Box(modifier = Modifier.padding(padding)) { content() }
    }
}
