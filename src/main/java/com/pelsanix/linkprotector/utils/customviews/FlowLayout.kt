package com.pelsanix.linkprotector.utils.customviews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.di2.FlowLayoutAttrs
import kotlin.math.max

class FlowLayout : ViewGroup {
    var horizontalSpacing = 0
    var verticalSpacing = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        if (attrs != null) {
            val obtainStyledAttributes: TypedArray =
                context.obtainStyledAttributes(attrs, FlowLayoutAttrs.attrs, 0, 0)
            // Indices are positions in FlowLayoutAttrs.attrs; an unset attribute gives 0 px.
            horizontalSpacing =
                obtainStyledAttributes.getDimensionPixelSize(0, 0)
            verticalSpacing =
                obtainStyledAttributes.getDimensionPixelSize(3, 0)
            // Recycle only after both reads, since the TypedArray must not be used once recycled.
            obtainStyledAttributes.recycle()
        }
    }

    // Measure the FlowLayout and all it's children
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Size of this container and max width available for it's children
        val selfWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        val selfHeight: Int = MeasureSpec.getSize(heightMeasureSpec)
        val availableWidth = selfWidth - paddingLeft - paddingRight
        val maxHeight = selfHeight - paddingTop - paddingBottom

        // Values that will be used for measuring children and setting self width and height
        var calculatedMaxChildWidth = 0
        var calculatedWidth = paddingLeft
        var calculatedHeight = paddingTop
        var maxHeightForCurrentChildrenRow = 0

        /** Iterate over all the children */
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            // Ignore children which have set to hidden
            if (child.visibility == View.GONE) continue

            // Measure child
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            // Increment width and height as per need
            var childWidth = child.measuredWidth
            var childHeight = child.measuredHeight
            // A child wraps when it would cross availableWidth. Example: width 300, padding 0,
            // spacing 10, children 120 wide: after two children the row is at 260, and the third
            // (260 + 120 = 380) starts a new row.
            if (calculatedWidth + childWidth > availableWidth) {
                // Start a new row below the finished one
                calculatedMaxChildWidth = max(calculatedMaxChildWidth, calculatedWidth)
                calculatedWidth = paddingLeft
                calculatedHeight += maxHeightForCurrentChildrenRow + verticalSpacing
                // The new row's height starts from the child that opened it.
                maxHeightForCurrentChildrenRow = childHeight
            } else {
                maxHeightForCurrentChildrenRow = max(maxHeightForCurrentChildrenRow, childHeight)
            }

            // Spacing is added after every child, so a row's width includes a trailing gap.
            calculatedWidth = childWidth + horizontalSpacing + calculatedWidth
        }

        // The last row is never closed by a wrap, so its height is added here. resolveSize then
        // fits both sizes to the parent's specs.
        setMeasuredDimension(
            resolveSize(max(calculatedMaxChildWidth, calculatedWidth), widthMeasureSpec),
            resolveSize(calculatedHeight + maxHeightForCurrentChildrenRow + paddingBottom, heightMeasureSpec)
        )
    }

    /**
     * Layout the children
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Self width calculation
        val width = r - l
        val widthAvailableForChild = width - paddingLeft - paddingRight

        var x: Int = paddingLeft
        var y: Int = paddingTop

        // Height of the tallest child in the current row
        var maxChildHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Ignore children which have set to hidden
            if (child.visibility == View.GONE) continue

            // Get children width and height, make new line when reached width end
            var childWidth = child.measuredWidth
            var childHeight = child.measuredHeight

            // This must match the wrap rule in onMeasure, or children land outside the measured
            // height.
            if (x + childWidth > widthAvailableForChild) {
                x = paddingLeft
                y += maxChildHeight
                y += verticalSpacing
                maxChildHeight = childHeight
            } else maxChildHeight = max(maxChildHeight, childHeight)

            // Place this child at given position
            child.layout(x, y, x + childWidth, y + childHeight)

            // Increment next child's x position
            x += childWidth
            x += horizontalSpacing
        }
    }
}
