package app.imageloader

import android.widget.ImageView
import app.image.ImageLoader

/** Loads the favicon of the site at [url] into this view. */
fun ImageView.load(url: String) = ImageLoader.load(this, url)
