/*
 * Carries a message to a Compose snackbar host as SnackbarVisuals, always short, with no action
 * and no dismiss button; the showing code reads isError itself.
 */
package compose.utils

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

/** A snackbar message; isError marks it as an error message. */
class SnackBarEvent(
    val isError: Boolean,
    override val message: String,
) : SnackbarVisuals {
    override val actionLabel: String? = null
    override val withDismissAction: Boolean = false
    override val duration: SnackbarDuration = SnackbarDuration.Short
}
