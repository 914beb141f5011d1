/*
 * Shows a list of links passed in as JSON and lets the user act on each one. onCreate reads the
 * intent extras, parses the list and keeps the sheet state and coroutine scope in fields. It then
 * wraps ScreenContent in a bottom sheet whose body is LinkOptionsSheet. ScreenContent draws a
 * coloured header, a heading card and one LinkCard per link. A tap either starts DalneRixActivity
 * or runs LinkActionTask, chosen by the isSocial flag that onCreate sets before composing.
 */
package com.pelsanix.linkprotector.core.detection.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelsanix.linkprotector.R
import app.aldezo.BrowserBottomSheet
import app.detection.ui.LinkActionTask
import app.detection.ui.LinkOptionsSheet
import kotlinx.coroutines.CoroutineScope
import app.di.PrefsManager
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import theme.AppColors
import viewmodel.ListViewModel
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity

class LinksListActivity : ComponentActivity(), DIAware {
    /**
     * The container is found from the Android context by closestDI; prefs below is resolved from
     * it on first read through the instance() delegate.
     */
    override val di: DI by closestDI()
    private lateinit var viewModel: ListViewModel
    /**
     * Returns the default context from DIAware unchanged.
     */
    override val diContext: DIContext<*>
        get() = super.diContext
    val prefs: PrefsManager by instance()

        /**
         * Lays out the whole page: a header row filled with l, a heading card and the scrolling
         * link list. list is only read here, never changed. isSocial picks both the title strings
         * and what a tap does.
         */
        @Composable
    fun ScreenContent(l: Color, list: ArrayList<String>) {
        Column {
            Row(
                Modifier
                    .height(70.dp)
                    .fillMaxWidth()
                    .background(
                        l
                    ), verticalAlignment = Alignment.CenterVertically
            ) {

                val painter = painterResource(id = R.drawable.back_arrow)
                // The tap goes through onBackPressedDispatcher, so an enabled back callback
                // handles it first; without one the activity finishes.
                Image(
                    painter = painter,
                    modifier = Modifier
                        .padding(16.dp)
                        .clickable { onBackPressedDispatcher.onBackPressed() },
                    contentDescription = "back",
                    colorFilter = ColorFilter.tint(
                        Color.White
                    )
                )
                // Uses the same string as the card below: social_links when the list came flagged
                // as social, history otherwise.
                Text(
                    text = stringResource(id = if (isSocial) R.string.social_links else R.string.history),
                    color = Color.White,
                    fontFamily = FontFamily(
                        Font(R.font.nunito_sans_semibold)
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    fontSize = 16.sp
                )
            }


            Card(
                modifier = Modifier.padding(16.dp), shape = RoundedCornerShape(12.dp),
                backgroundColor = AppColors.cardColor(
                    MaterialTheme.colors
                ),
                contentColor = AppColors.textColor(MaterialTheme.colors)
            ) {
                Text(
                    text = stringResource(id = if (isSocial) R.string.social_links else R.string.history),
                    modifier = Modifier.padding(16.dp),
                    fontSize = 16.sp
                )
            }

            // The 74 dp bottom content padding lets the last card scroll 74 dp above the bottom
            // edge of the list.
            LazyColumn(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(bottom = 74.dp)
            ) {
                itemsIndexed(list) { _, item ->
                    LinkCard(
                        painter = painterResource(id = R.drawable.link),
                        title = Uri.parse(item).host ?: item,
                        subtitle = item,
                        onClick = {
                            if (isSocial) {
                                // Social links open in the safe browser. Every other link opens
                                // its options sheet (LinkActionTask).
                                startActivity(
                                    Intent(this@LinksListActivity, DalneRixActivity::class.java)
                                        .putExtra("URL", item)
                                )
                            } else {
                                // Builds the task for this link with the activity itself and calls
                                // it at once through its invoke operator.
                                LinkActionTask(this@LinksListActivity, item)()
                            }
                        }
                    )
                }
            }


        }
    }

    var query: String = ""

    /**
     * Draws one tappable rounded row: a tinted icon, then the title over the subtitle. The icon
     * and title colours switch on MaterialTheme.colors.isLight, while the background and subtitle
     * colours come from AppColors.
     */
    @Composable
    fun LinkCard(painter: Painter, title: String, subtitle: String, onClick: () -> Unit) {

        Row(
            Modifier
                .padding(top = 4.dp, bottom = 4.dp)
                .fillMaxWidth()
                .background(
                    AppColors.cardColor(MaterialTheme.colors),
                    RoundedCornerShape(10.dp)
                )
                .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically

        ) {


            // The icon is tinted blue in a light theme and white in a dark one.
            Image(
                painter = painter,
                modifier = Modifier
                    .padding(start = 24.dp),
                contentDescription = "Icon",
                colorFilter = ColorFilter.tint(
                    if (MaterialTheme.colors.isLight) Color(0xFF007BC3) else Color(0xFFFFFFFF)
                )
            )

            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = title,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(
                        Font(R.font.nunito_sans_semibold)
                    ),
                    color = if (MaterialTheme.colors.isLight) Color(0xFF323232) else Color(0xFFFFFFFF),
                    modifier = Modifier
                        .padding(start = 24.dp, top = 16.dp, end = 16.dp)
                        .fillMaxWidth()
                )

                Text(
                    text = subtitle,
                    color = AppColors.subtitleColor(
                        MaterialTheme.colors
                    ),
                    fontFamily = FontFamily(
                        Font(R.font.permission_body_font)
                    ),
                    modifier = Modifier
                        .padding(start = 24.dp, end = 16.dp, bottom = 16.dp)
                        .fillMaxWidth()
                )
            }


        }
    }

    /**
     * Null until the first composition in onCreate assigns it. The !! in the showSheet call holds
     * because the assignment runs just before it in the same block.
     */
    var bottomSheetState: ModalBottomSheetState? = null
    /** The composition's scope: the sheet animates in it (LinkActionTask). */
    lateinit var coroutineScope: CoroutineScope
    /**
     * Set from the IS_SOCIAL extra, false when absent, before setContent, so the first composition
     * already sees the right mode.
     */
    var isSocial: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The colour comes as an ARGB Long (the scan's warning colour). A missing extra gives 0.
        val l = intent.getLongExtra("color", 0)
        // The anonymous TypeToken subclass keeps the String element type, which a plain ArrayList
        // class would lose to erasure.
        val arraylistType = object : TypeToken<ArrayList<String>>() {}.type
        isSocial = intent.getBooleanExtra(Constants.IS_SOCIAL, false)
        setContent {
            // The list is parsed inside the composition. A missing "links" extra makes fromJson
            // return null, and the fallback to an empty list then leaves only the header and card
            // on screen.
            val list: ArrayList<String> =
                Gson().fromJson<ArrayList<String>>(intent.getStringExtra("links"), arraylistType) ?: ArrayList()
            // The options sheet of a tapped link (LinkOptionsSheet) over the list.
            bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
            // rememberCoroutineScope ties the scope to this composition, so work launched in it is
            // cancelled when the content leaves.
            coroutineScope = rememberCoroutineScope()
            // showSheet gets the sheet state, the scope, the sheet body and the page content.
            // LinkOptionsSheet is given the activity itself.
            BrowserBottomSheet().showSheet(bottomSheetState!!, coroutineScope, { LinkOptionsSheet(this) }) {
                // Color(Long) reads l as 0xAARRGGBB. So 0xFFD32F2F gives an opaque red, and the
                // default 0 gives a fully transparent header behind the white title.
                ScreenContent(Color(l), list)
            }
        }
    }


}
