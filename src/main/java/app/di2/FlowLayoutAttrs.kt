package app.di2

import com.pelsanix.linkprotector.R

/** The attributes a FlowLayout reads: horizontal spacing at index 0, vertical spacing at index 3. */
object FlowLayoutAttrs {
    val attrs: IntArray = R.styleable.FlowLayoutAttrs
}
