/*
 * Fills the available space with a centred message and a button that calls onRefreshClick. It
 * holds no state, so the caller decides what refreshing does and when this screen is replaced.
 */
package compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import compose.AppColors
import compose.AppTextStyles

@Composable
fun ErrorStateScreen(
    descriptionText: String,
    buttonText: String,
    onRefreshClick: () -> Unit,
) {
    // spacedBy with CenterVertically keeps 16 dp between text and button and centres the pair as
    // one group; the 24 dp padding keeps long text off the edges.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        Text(
            text = descriptionText,
            color = AppColors.contentPrimary,
            style = AppTextStyles.body,
            textAlign = TextAlign.Center,
        )
        Button(onClick = onRefreshClick) { Text(buttonText) }
    }
}
