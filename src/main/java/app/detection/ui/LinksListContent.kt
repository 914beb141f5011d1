/*
 * Passes the scan id and the link list unchanged to the activity's ScreenContent and adds no
 * layout of its own.
 */
package app.detection.ui

import androidx.compose.runtime.Composable

import com.pelsanix.linkprotector.core.detection.view.LinksListActivity

@Composable
internal fun LinksListContent(
    activity: LinksListActivity,
    scanId: Long,
    links: ArrayList<String>
) {
    activity.ScreenContent(
        scanId = scanId,
        links = links
    )
}
