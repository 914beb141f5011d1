/*
 * Shows the target text as a centered white headline inside an AnimatedContent transition,
 * receiving each target state's text as its argument.
 */
package app.detection.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/** Target-text headline; an empty text falls back to a string resource. */
internal class TargetTextContent(private val activity: DetailedScanViewActivity) {

    @Composable
    operator fun AnimatedContentScope.invoke(targetText: String) {
        val app = activity
        // Only an empty string triggers the fallback; whitespace-only text such as " " is not
        // empty and is shown as is.
        val resolved = targetText.takeIf { it.isNotEmpty() } ?: app.getString(2131951850)
        // The screen inset is applied first, then full width and an 8dp bottom gap, so the
        // headline spans the inset width.
        val inset = DetailedScanViewActivity.screenInset(activity, Modifier).fillMaxWidth()
        Text(
            text = resolved,
            modifier = inset.padding(bottom = 8.dp),
            color = Color.White,
            fontSize = 18.sp,
            fontFamily = FontFamily(Font(com.pelsanix.linkprotector.core.detection.R.font.manrope)),
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }
}
