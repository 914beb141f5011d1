package app.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ImageView
import coil.load

object ImageLoader {
    /** Fills [imageView] with [color], a '#RRGGBB' string. */
    fun applyColor(imageView: ImageView, color: String) {
        imageView.setImageDrawable(ColorDrawable(Color.parseColor(color)))
    }

    /** Loads the favicon of the site at [url] into [imageView]. */
    fun load(imageView: ImageView, url: String) {
        imageView.load("https://t3.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=${Uri.encode(url)}&size=64")
    }
}
