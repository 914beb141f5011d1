/*
 * Text view that draws its text turned a quarter turn counterclockwise, reading bottom to top,
 * after onMeasure swaps its width and height.
 */
package com.pelsanix.linkprotector.utils.uicomponents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(
    context, attrs
) {
    private var translateY = 0f
    private var translateX = 0f
    private val textBounds = Rect()
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // translateY is the new width and translateX the new height, so this moves the origin to
        // the bottom-right corner before rotating.
        canvas.translate(translateY, translateX)
        canvas.rotate(-90f)
        val textPaint = paint
        textPaint.color = textColors.defaultColor
        val textToDraw = super.getText().toString()
        textPaint.getTextBounds(textToDraw, 0, textToDraw.length, textBounds)
        // With new width 40 and text height 20, the baseline sits at (20-40)/2 = -10, centering
        // the glyphs across the width.
        canvas.drawText(
            textToDraw,
            compoundPaddingLeft.toFloat(),
            (textBounds.height() - translateY) / 2,
            textPaint
        )
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the unrotated size, which after the swap is the view's height and width.
        translateX = measuredWidth.toFloat()
        translateY = measuredHeight.toFloat()
        // Swap width and height since the text is drawn rotated
        setMeasuredDimension(translateY.toInt(), translateX.toInt())
    }
}
