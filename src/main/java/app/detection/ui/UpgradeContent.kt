/*
 * Small composable slot bodies: an empty snackbar body and a button body that always shows the
 * fixed Upgrade label.
 */
package app.detection.ui

import androidx.compose.material.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

// Shows nothing for snackbar messages
@Composable
fun SnackbarContent(hostState: SnackbarHostState) {
}

@Composable
fun ButtonContent(scope: RowScope) {
    Text("Upgrade");
}
