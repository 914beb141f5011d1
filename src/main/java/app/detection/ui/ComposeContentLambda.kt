/*
 * Renders one of three Compose bodies chosen by selector: article content for 0, the article
 * loading skeleton for 1, and the scan screen's loading shimmer for any other value. Each body
 * delegates to the activity with 8 as the flag argument. The activity is cast per selector, so 0
 * and 1 need an ArticleViewActivity and the rest a DetailedScanViewActivity. The incoming modifier
 * or padding values are not passed on.
 */
package app.detection.ui

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

// Composable content blocks; each skips rendering when its inputs are unchanged.
class ComposeContentLambda(val activity: ComponentActivity, val selector: Int) : Function3<Any?, Any?, Any?, Unit> {
    private fun renderArticleContent(modifier: Modifier, composer: Composer, changed: Int) {
        // For example, changed = 16 gives 16 and 0x51 = 16, so the group is skipped while the
        // composer is skipping; changed = 0 or 17 gives 0 or 17, and the content is drawn.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (activity as ArticleViewActivity).renderContent(composer, 8)
        }
    }

    private fun renderArticleSkeleton(values: PaddingValues, composer: Composer, changed: Int) {
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (activity as ArticleViewActivity).renderLoadingSkeleton(composer, 8)
        }
    }

    private fun renderScanShimmer(modifier: Modifier, composer: Composer, changed: Int) {
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (activity as DetailedScanViewActivity).showLoadingShimmer(composer, 8)
        }
    }

    override fun invoke(input: Any?, composerArg: Any?, changedArg: Any?) {
        when (selector) {
            0 -> renderArticleContent(input as Modifier, composerArg as Composer, (changedArg as Number).toInt())
            1 -> renderArticleSkeleton(input as PaddingValues, composerArg as Composer, (changedArg as Number).toInt())
            else -> renderScanShimmer(input as Modifier, composerArg as Composer, (changedArg as Number).toInt())
        }
    }
}
