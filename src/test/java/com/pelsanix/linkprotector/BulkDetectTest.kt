/*
 * Pastes text into BulkDetectActivity and checks the listed links, the scan a row leads to, and
 * that the list outlives a recreation. Links are read from the rows as URL-host pairs in text
 * order, and the row's sheet is searched through its dialog window with textViews.
 */
package com.pelsanix.linkprotector

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.core.bulkdetect.view.BulkDetectActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Bulk detection: the links in pasted text are listed, and each one can be scanned. */
@RunWith(RobolectricTestRunner::class)
class BulkDetectTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns a depth-first list of every TextView under v, including v itself; other leaf views
     * add nothing.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun linksInTheTextAreListedAndARowScansItsLink() {
        Device.start(app)
        val controller = Robolectric.buildActivity(BulkDetectActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_links)

        // paste text holding two links (one without a scheme) and detect
        screen.findViewById<EditText>(R.id.et_detection_box).setText("Read https://www.example.com/news and then example.org, thanks")
        screen.findViewById<View>(R.id.btn_detect).performClick()
        // childCount counts the rows laid out in the RecyclerView, so this waits until both are on
        // screen, not just in the adapter.
        Device.waitFor("two rows") { list.childCount == 2 }
        val rows = (0 until 2).map { i -> list.getChildAt(i).let { row ->
            row.findViewById<TextView>(R.id.tv_link_url).text.toString() to row.findViewById<TextView>(R.id.tv_link_host).text.toString()
        } }
        // The bare "example.org" is listed with an https scheme added, and each host is the URL's
        // host without its path.
        assertEquals(listOf("https://www.example.com/news" to "www.example.com", "https://example.org" to "example.org"), rows)

        // a row offers the scan of its link: the detailed scan of that link
        list.getChildAt(1).performClick()
        Device.waitFor("the link's sheet") { screen.supportFragmentManager.fragments.any { it is DialogFragment } }
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // The sheet is a dialog with its own window, so its text is searched under that window's
        // decor view, not the activity's.
        textViews(sheet.dialog!!.window!!.decorView).single { it.text == app.getString(R.string.scan_link) }.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(DetailedScanViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://example.org", next.getStringExtra("URL"))

        // turning the device keeps the list
        val turned = controller.recreate().get()
        // Lets the recreated activity run its posted work before the adapter count is read.
        ShadowLooper.idleMainLooper()
        assertEquals(2, turned.findViewById<RecyclerView>(R.id.rv_links).adapter!!.itemCount)
    }
}
