package app.rating

import android.app.Activity
import app.di.PrefsManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * The star-rating prompt's state as ActionClickHandler 2 (its submit button) reads it: the host
 * screen, the stored "rated" flag, the Play review flow that high ratings go on to, and the
 * callback that shows or hides the prompt. (The screens rate through
 * BaseActivity.createReviewDialog; nothing opens this prompt.)
 */
class RateAppDialog(
    val activity: Activity,
    val prefs: PrefsManager,
    val reviewManager: ReviewManager,
    val reviewInfo: ReviewInfo,
    val onShowDialogChange: (Boolean) -> Unit,
)
