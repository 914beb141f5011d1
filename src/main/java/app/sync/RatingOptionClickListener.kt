/*
 * Handles taps in the star-rating panel and in the quick-scan overlay, with the type picking the
 * case. Types 0 to 4 stand for ratings of 1 to 5 stars. Each one restarts the emoji animation and
 * passes its star count to BaseActivity.updateRatingStars together with the shared rating box. Any
 * other type reads the dismiss action of a quick-scan response and, for two of its ordinals,
 * trusts the domain or clicks the ad chip. All inputs arrive as untyped fields that are cast at
 * click time.
 */
package app.sync

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.chip.Chip
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import app.binding.AdCardBinding
import app.binding.PanelBinding
import app.notifications.NotificationHelper
import app.quickscan.DismissAction
import app.quickscan.overlay.QuickScanOverlay
import app.data.tables.DomainFilterTable
import kotlin.jvm.internal.Ref

/**
 * The four untyped fields and the rating field change meaning with the type. For star types they
 * are two panel bindings, a star list, the activity and an IntRef rating box. For the quick-scan
 * case they are the response, the overlay, a domain callback, the domain row and an ad card
 * binding. A mismatched type throws ClassCastException only when the view is clicked.
 */
class RatingOptionClickListener(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val rating: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            // One star: emoji_1 is loaded into the second binding, the first binding's animation
            // is set to repeat Int.MAX_VALUE times, and a star count of 1 is passed on. Each later
            // branch follows the same pattern with star count = type + 1.
            0 -> {
                val content = first as PanelBinding
                val binding = second as PanelBinding
                val stars = third as ArrayList<Any>
                val activity = fourth as BaseActivity
                val userSelectedRating = rating as Ref.IntRef
                (content.secondary as LottieAnimationView).setRepeatCount(Int.MAX_VALUE)
                (binding.secondary as LottieAnimationView).setAnimation(R.raw.emoji_1)
                BaseActivity.updateRatingStars(content, stars, activity, userSelectedRating, 1)
            }

            1 -> {
                val content = first as PanelBinding
                val binding = second as PanelBinding
                val stars = third as ArrayList<Any>
                val activity = fourth as BaseActivity
                val userSelectedRating = rating as Ref.IntRef
                (content.secondary as LottieAnimationView).setRepeatCount(Int.MAX_VALUE)
                (binding.secondary as LottieAnimationView).setAnimation(R.raw.emoji_2)
                BaseActivity.updateRatingStars(content, stars, activity, userSelectedRating, 2)
            }

            // For example, type 2 loads emoji_3 and passes 3 stars.
            2 -> {
                val content = first as PanelBinding
                val binding = second as PanelBinding
                val stars = third as ArrayList<Any>
                val activity = fourth as BaseActivity
                val userSelectedRating = rating as Ref.IntRef
                (content.secondary as LottieAnimationView).setRepeatCount(Int.MAX_VALUE)
                (binding.secondary as LottieAnimationView).setAnimation(R.raw.emoji_3)
                BaseActivity.updateRatingStars(content, stars, activity, userSelectedRating, 3)
            }

            3 -> {
                val content = first as PanelBinding
                val binding = second as PanelBinding
                val stars = third as ArrayList<Any>
                val activity = fourth as BaseActivity
                val userSelectedRating = rating as Ref.IntRef
                (content.secondary as LottieAnimationView).setRepeatCount(Int.MAX_VALUE)
                (binding.secondary as LottieAnimationView).setAnimation(R.raw.emoji_4)
                BaseActivity.updateRatingStars(content, stars, activity, userSelectedRating, 4)
            }

            // Type 4 is the highest rating, with 5 stars.
            4 -> {
                val content = first as PanelBinding
                val binding = second as PanelBinding
                val stars = third as ArrayList<Any>
                val activity = fourth as BaseActivity
                val userSelectedRating = rating as Ref.IntRef

                (content.secondary as LottieAnimationView).setRepeatCount(Int.MAX_VALUE)
                (binding.secondary as LottieAnimationView).setAnimation(R.raw.emoji_5)
                BaseActivity.updateRatingStars(content, stars, activity, userSelectedRating, 5)
            }

            else -> {

                // Branches follow the declaration order of DismissAction
                when (DismissAction.valueOf((first as QuickScanUrlResponse).dismissAction).ordinal) {
                    // The message text comes from the overlay's own context and locale, and the
                    // toast is shown before the overlay is removed. The callback is then invoked
                    // with the domain row and true as its isBlock argument.
                    0 -> {
                        val qso = second as QuickScanOverlay

                        NotificationHelper.showToast(
                            qso.context,
                            NotificationHelper.getLocalizedString(
                                qso.context,
                                qso.locale,
                                R.string.message_site_trusted
                            )
                        )


                        qso.removeOverlay()
                        (third as (domain: DomainFilterTable, isBlock: Boolean) -> Unit)(
                            fourth as DomainFilterTable,
                            true
                        )
                    }
                    1 -> {

                    }
                    // Triggers the ad card's action chip as though it had been tapped.
                    2 -> {
                        ((rating as AdCardBinding).actionChip as Chip).callOnClick()
                    }
                    3 -> {

                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
