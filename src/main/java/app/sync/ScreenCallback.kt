/*
 * Single-argument callback whose behaviour is picked by type. Type 3 reports whether a result map
 * holds the subscription-history key. Types 0 to 2 and 4 to 10 ignore the value and return Unit.
 * Every other type returns the message of an AdditionalMessage.
 */
package app.sync

import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.AdditionalMessage

class ScreenCallback(private val type: Int) :
    (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            3 -> {
                return (value as HashMap<*, *>).containsKey("subscription/getSubscriptionHistoryByUid")
            }

            4 -> {
            }

            5 -> {
            }

            6 -> {
            }

            7 -> {
            }

            8 -> {
            }

            9 -> {
            }

            10 -> {
            }

            else -> {
                // For example, type 11 casts the value to AdditionalMessage and returns its
                // message. Any other value type throws ClassCastException.
                return (value as AdditionalMessage).message
            }
        }
        return Unit
    }
}
