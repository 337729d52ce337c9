/*
 * Small Compose helpers: one runs a suspend block for each value of a flow, tied to the
 * composition, and one chains a modifier only when a flag is set.
 */
package extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.Flow

/** Collects the flow for as long as the caller is in the composition. */
@Composable
fun <T> collectAsEffect(flow: Flow<T>, block: suspend (T) -> Unit) {
    // Keyed on the flow, so a new flow instance cancels the old collection and starts another; the
    // same instance keeps one collector across recompositions.
    LaunchedEffect(flow) {
        flow.collect { block(it) }
    }
}

/** Applies the modifier only when the condition holds. */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) modifier() else this
