/*
 * Sends the contact form of ContactUsActivity to a BackendServer and reads the outcome from the
 * server's feedback store. A complete form is stored once and closes the screen; an empty one is
 * refused with a toast and leaves the form open.
 */
package com.pelsanix.linkprotector

import android.content.Intent
import backend.BackendServer
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The contact form, sent to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContactUsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    @Before
    fun serve() {
        backend = Device.serve()
        Device.start(app)
    }

    @After
    fun stop() = backend.stop()

    /** Opened as the rating dialog opens it for a low rating. */
    private fun open(): ContactUsActivity {
        // The rating passed as REVIEW_RATING is what tvRating shows, as the first test checks with
        // 2.
        val intent = Intent(app, ContactUsActivity::class.java).putExtra("REVIEW_RATING", 2)
        return Robolectric.buildActivity(ContactUsActivity::class.java, intent).setup().get()
    }

    @Test
    fun sentFeedbackIsStoredAndTheScreenCloses() {
        val screen = open()
        assertEquals("2", screen.binding.tvRating.text.toString())

        // fill the form and send it
        screen.binding.spinnerSubject.setSelection(1)
        // Subject index 1 of the spinner is stored as the feedback type "Problem with a scan".
        screen.binding.etEmail.setText("someone@example.com")
        screen.binding.etMessage.setText("The scan of my bank's site took long.")
        screen.binding.btnSubmit.performClick()

        Device.waitFor("the screen to close") { screen.isFinishing }
        // single fails unless exactly one feedback entry was stored for the one send.
        val stored = backend.store.feedback().single()
        assertEquals("Problem with a scan", stored.feedbackType)
        assertEquals("someone@example.com", stored.email)
        assertEquals("The scan of my bank's site took long.", stored.feedbackMessage)
    }

    @Test
    fun refusedEmptyMessageIsShownAndTheFormStays() {
        val screen = open()
        screen.binding.btnSubmit.performClick()

        // the stand-in's refusal comes back as a toast; nothing is stored
        Device.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Write a message first" }
        // A refused send leaves the screen open with the submit button enabled, so the form can be
        // sent again.
        assertFalse(screen.isFinishing)
        assertTrue(screen.binding.btnSubmit.isEnabled)
        assertTrue(backend.store.feedback().isEmpty())
    }
}
