/*
 * Shows the splash version label with a fixed version string, makes the logo visible, starts its
 * animation when it is an AnimatedVectorDrawable, and fades in the init text.
 */
package app.splash

import android.graphics.drawable.AnimatedVectorDrawable
import androidx.core.view.isVisible
import app.util2.fadeIn
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.splash.view.SplashActivity

fun animateVersion(splashActivity: SplashActivity) {
    splashActivity.binding.run {

        tvVersion.text = splashActivity.getString(R.string.version_prefix, "3.3.42")
        ivLogo.isVisible = true
        val icon = ivLogo.drawable
        if (icon is AnimatedVectorDrawable) icon.start()
        tvInit.fadeIn()
    }
}
