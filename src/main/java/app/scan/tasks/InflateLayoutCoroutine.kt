/*
 * Gets the layout inflater system service and inflates an AdCardBinding with it, then drops the
 * binding.
 */
package app.scan.tasks

import android.content.Context
import android.view.LayoutInflater
import app.binding.AdCardBinding
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

internal suspend fun UrlInterceptorService.inflateLayoutCoroutine() {
    val layoutInflater =
        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // The inflated binding is not kept
    AdCardBinding.inflate(layoutInflater)
}
