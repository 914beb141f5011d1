/*
 * Picks one of three screens by kind. Kind 1 wraps the links list in a bottom sheet host, with
 * LinkOptionsSheet as the sheet and SurfaceContent as the body. SurfaceContent calls back with
 * kind 0 to parse the links extra and draw the list. Any other kind shows the article view. first
 * and second are cast per kind: kinds 0 and 1 need a Color and a Gson Type, and other kinds need a
 * nullable response and a list State.
 */
package app.detection.ui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import bottomsheet.BottomSheetHost
import com.google.gson.Gson
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.ArticleByScanIdResponse
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import components.LoadingContainer
import components.LoadingStyle
import java.lang.reflect.Type

@Composable
fun ScreenContent(
    kind: Int,
    host: ComponentActivity,
    first: Any?,
    second: Any?,
) {
    when (kind) {
        0 -> {
            val activity = host as LinksListActivity
            val json = activity.intent.getStringExtra("links")
            // second must be the full list Type so Gson can build the items.
            val items = Gson().fromJson<ArrayList<Any>>(json, second as Type)
            activity.LinksList(first as Color, items)
        }

        1 -> {
            val activity = host as LinksListActivity
            BottomSheetHost().showSheet(
                activity.sheetState,
                activity.coroutineScope,
                { LinkOptionsSheet(activity) },
                { SurfaceContent(activity, first as Color, second as Type) },
            )
        }

        else -> {
            val activity = host as ArticleViewActivity
            activity.renderTopBar()
            val state = second as State<ArrayList<*>>
            // The loading view stays up while the response is null or the list is empty.
            val response = first as ArticleByScanIdResponse?
            LoadingContainer(
                response == null || state.value.isEmpty(),
                { ArticleLoading(activity) },
                { ArticleBody(response, activity, state) },
                LoadingStyle(),
                null,
            )
        }
    }
}
