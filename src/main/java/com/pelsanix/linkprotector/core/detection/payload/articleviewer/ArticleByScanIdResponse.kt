package com.pelsanix.linkprotector.core.detection.payload.articleviewer

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Response payload of the API call to get article by given scan id
 *
 * @property featureImage: feature image of an article
 * @property articleList: [List] of [Article] property
 * */
@Keep
data class ArticleByScanIdResponse(
    @SerializedName("articleList")
    val articleList: List<Article>,
    @SerializedName("featureImage")
    val featureImage: String
)
