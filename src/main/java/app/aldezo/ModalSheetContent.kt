/*
 * Wraps sheet content in a column that fills the available space and arranges its children from
 * the bottom. Shorter content, such as the browser picker, therefore rests against the lower edge
 * of the sheet.
 */
package app.aldezo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ModalSheetContent(private val content: @Composable () -> Unit) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            content.invoke()
        }
    }
}
