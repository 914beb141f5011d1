package image.cache

import android.app.ActivityManager
import android.content.Context
import androidx.core.content.ContextCompat

class CacheSizePolicy(context: Context) {
    val sizeRatio: Double
    val memoryCacheEnabled: Boolean
    val diskCacheEnabled: Boolean

    init {
        // Default size ratio for memory cache
        val defaultSizeRatio = 0.2
        // Low-RAM devices get 0.15 instead of 0.2. Any exception here falls back to 0.2, including
        // a null service hitting the !! check.
        sizeRatio = try {
            val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)
            if (activityManager!!.isLowRamDevice) {
                0.15 // reduce cache on low RAM devices
            } else {
                defaultSizeRatio
            }
        } catch (e: Exception) {
            defaultSizeRatio // fallback to default if something fails
        }

        memoryCacheEnabled = true
        diskCacheEnabled = true
    }
}
