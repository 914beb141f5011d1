/*
 * Defines the two sides of the link-shortening screen. The Presenter starts each server request or
 * lookup, and the View receives the outcome through a matching pair of success and failure
 * callbacks. Dashboard, paging, title, reward, shortening and status-change requests each have
 * such a pair. Every failure callback must accept a null call and throwable, because the presenter
 * passes those when a response arrives without a body.
 */
package com.pelsanix.linkprotector.activities.tools.url_shrinkner

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

import com.pelsanix.linkprotector.models.api.shrinkner.deactivator.ReqShortenActivation
import com.pelsanix.linkprotector.models.api.shrinkner.deactivator.ResShortenActivation
import com.pelsanix.linkprotector.models.api.shrinkner.paging.ReqShorteningNextPage
import com.pelsanix.linkprotector.models.api.shrinkner.paging.ResShrinedPage
import com.pelsanix.linkprotector.models.api.shrinkner.reward.ResShortReward
import com.pelsanix.linkprotector.models.api.shrinkner.shortenurl.ResShorten
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.ReqShrinknerDashboard
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.ResShrinknerDashboard
import com.pelsanix.linkprotector.models.api.siteTitle.resSiteTitle
import com.pelsanix.linkprotector.models.local.UserProps

import java.net.MalformedURLException

import retrofit2.Call

class LinkShrinknerContract {
    /**
     * Holds the callbacks the presenter invokes. It also holds screen actions that the screen
     * itself triggers, such as scanning, submitting and listening to the bottom sheet.
     */
    interface View{
        fun isLoading(flag:Boolean)
        fun setupRewardedAd()
        fun rewardResponse(r:ResShortReward)
        fun rewardFailed(call:Call<ResShortReward>?,t:Throwable?)

        fun bottomsheetListener()
        fun checkShortRequest()
        fun scanQr(v: android.view.View)
        @Throws(MalformedURLException::class)
        fun submitUrl(v:android.view.View)
        fun urlShortenedResponse(response:ResShorten)
        fun urlShorteningFailed(call: Call<ResShorten>?, t: Throwable?)


        fun dashboardFetchSuccessful(dashboard: ResShrinknerDashboard)
        fun dashboardFetchFailed(call: Call<ResShrinknerDashboard>?, t: Throwable?)

        fun pageReceived(page:ResShrinedPage)
        fun nextPageFailed(call: Call<ResShrinedPage>?, t: Throwable?)

        fun titleFetchedSuccessfully(title:resSiteTitle)
        fun titleFetchFailed(call: Call<resSiteTitle>?, t: Throwable?)

        /**
         * The position is the one given to urlActivation, handed back unchanged so the view can
         * update the matching list entry.
         */
        fun UrlStatusUpdateSuccess(response:ResShortenActivation,position: Int)
        fun UrlStatusChangeFailed(call:Call<ResShortenActivation>?,t:Throwable?)
    }

    interface Presenter{
        fun getDashboard(token:String, req: ReqShrinknerDashboard , aaid:String)
        fun loadNextPage(token:String,reqShorteningNextPage: ReqShorteningNextPage)
        fun loadTitle(user : UserProps,url: String)
        fun rewardShort(user : UserProps)
        fun shortenUrl(user: UserProps, destination: String, path: String )
        fun urlActivation(user : UserProps, req : ReqShortenActivation, position: Int)

        /**
         * Must return a non-null Drawable, so an implementation needs a fallback when the package
         * cannot be resolved.
         */
        fun getAppIconByPackageName(
            packageName: String?,
            packageManager: PackageManager,
            context: Context,
        ): Drawable
    }
}
