package com.pelsanix.linkprotector.core.detection.model

import androidx.annotation.Keep
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import app.article.ArticleType

/**
 * rendering attributes of a single article element
 */
@Keep
data class ArticleMapper(
    val type: ArticleType,
    val modifier: Modifier,
    val isImage: Boolean,
    val font: FontFamily,
    val fontSize: TextUnit,
    val content: String
) {
    /** The text of a text element; null for an image. */
    val paragraph: String? get() = if (isImage) null else content
}
