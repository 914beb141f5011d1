/*
 * Carries out the shortening screen's requests by building a Retrofit Call on the ApiClient,
 * enqueuing it asynchronously and forwarding the outcome to the view. Every request follows one
 * shape: a non-null body goes to the success callback, a missing body goes to the failure callback
 * with a null call and throwable, and onFailure passes the real call and throwable. Only the
 * dashboard, paging and activation requests toggle the view's loading flag, switching it on before
 * enqueueing and off in every callback path; the title, reward and shorten requests leave it
 * untouched. The class keeps no state beyond the view and the client.
 */
package com.pelsanix.linkprotector.activities.tools.url_shrinkner

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.shrinkner.deactivator.ReqShortenActivation
import com.pelsanix.linkprotector.models.api.shrinkner.deactivator.ResShortenActivation
import com.pelsanix.linkprotector.models.api.shrinkner.paging.ReqShorteningNextPage
import com.pelsanix.linkprotector.models.api.shrinkner.paging.ResShrinedPage
import com.pelsanix.linkprotector.models.api.shrinkner.reward.ReqShortReward
import com.pelsanix.linkprotector.models.api.shrinkner.reward.ResShortReward
import com.pelsanix.linkprotector.models.api.shrinkner.shortenurl.ReqShorten
import com.pelsanix.linkprotector.models.api.shrinkner.shortenurl.ResShorten
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.ReqShrinknerDashboard
import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.ResShrinknerDashboard
import com.pelsanix.linkprotector.models.api.siteTitle.reqSiteTitle
import com.pelsanix.linkprotector.models.api.siteTitle.resSiteTitle
import com.pelsanix.linkprotector.models.local.UserProps

import api.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LinkShrinknerPresenterImpl(val view : LinkShrinknerContract.View, val jsonPlaceHolder: ApiClient) : LinkShrinknerContract.Presenter {

    override fun getDashboard(token: String, req: ReqShrinknerDashboard ,aaid:String) {
        // Set before enqueue. Every branch of both callbacks clears it again, so the indicator
        // ends off whether the call succeeds, returns no body or fails.
        view.isLoading(true)
        jsonPlaceHolder.dashboard(token,req,aaid).enqueue(object : Callback<ResShrinknerDashboard>{
            override fun onResponse(
                call: Call<ResShrinknerDashboard>,
                response: Response<ResShrinknerDashboard>,
            ) {
                view.isLoading(false)
                // Retrofit's body() is null for a non-2xx response or an empty body. An HTTP error
                // status is therefore reported as a failure with no call or throwable attached.
                response.body()?.let {
                    view.dashboardFetchSuccessful(it)
                }?: run{
                    view.dashboardFetchFailed(null,null)
                }
            }

            override fun onFailure(call: Call<ResShrinknerDashboard>, t: Throwable) {
                view.isLoading(false)
                view.dashboardFetchFailed(call,t)
            }
        })
    }

    /**
     * Same flow as getDashboard: loading goes on, a body goes to pageReceived, and a missing body
     * or transport error goes to nextPageFailed.
     */
    override fun loadNextPage(token: String,reqShorteningNextPage: ReqShorteningNextPage) {
        view.isLoading(true)
        jsonPlaceHolder.nextPage(token,reqShorteningNextPage).enqueue(object : Callback<ResShrinedPage>{
            override fun onResponse(
                call: Call<ResShrinedPage>,
                response: Response<ResShrinedPage>,
            ) {
                view.isLoading(false)
                response.body()?.let {
                    view.pageReceived(it)
                } ?: kotlin.run {
                    view.nextPageFailed(null,null)
                }
            }

            override fun onFailure(call: Call<ResShrinedPage>, t: Throwable) {
                view.isLoading(false)
                view.nextPageFailed(call,t)
            }

        })
    }

    /**
     * The user's token is the client's first argument, and the request body carries currentToken,
     * uid and the url. No loading flag is set here.
     */
    override fun loadTitle(user: UserProps, url: String) {
        jsonPlaceHolder.siteTitle(user.token, reqSiteTitle(
            user.currentToken, user.uid, url
        )).enqueue(object : Callback<resSiteTitle>{
            override fun onResponse(call: Call<resSiteTitle>, response: Response<resSiteTitle>) {
                response.body()?.let {
                    view.titleFetchedSuccessfully(it)
                }?: run {
                    view.titleFetchFailed(null,null)
                }
            }

            override fun onFailure(call: Call<resSiteTitle>, t: Throwable) {
                view.titleFetchFailed(call,t)
            }

        })
    }

    /**
     * Sends only currentToken and uid, in that order, and sets no loading flag.
     */
    override fun rewardShort(user: UserProps) {
        jsonPlaceHolder.shortReward(user.token, ReqShortReward(
            user.currentToken,
            user.uid
        )).enqueue(object : Callback<ResShortReward>{
            override fun onResponse(
                call: Call<ResShortReward>,
                response: Response<ResShortReward>,
            ) {
                response.body()?.let {
                    view.rewardResponse(it)
                }?: run {
                    view.rewardFailed(null,null)
                }

            }

            override fun onFailure(call: Call<ResShortReward>, t: Throwable) {
                view.rewardFailed(call,t)
            }

        })
    }

    override fun shortenUrl(user: UserProps, destination: String, path: String) {
        // Fields are passed positionally as uid, currentToken, destination, path and a fixed 26,
        // so the order must match ReqShorten's constructor. Here uid comes first, while in
        // reqSiteTitle and ReqShortReward it comes second.
        val shortenReq = ReqShorten(
            user.uid,user.currentToken,destination,
            path,26
        )
        jsonPlaceHolder.shorten(user.token,shortenReq).enqueue(object : Callback<ResShorten>{
            override fun onResponse(call: Call<ResShorten>, response: Response<ResShorten>) {
                response.body()?.let {
                    view.urlShortenedResponse(it)
                }?: run {
                    view.urlShorteningFailed(null,null)
                }
            }

            override fun onFailure(call: Call<ResShorten>, t: Throwable) {
                view.urlShorteningFailed(call,t)
            }
        })
    }

    /**
     * The position is never sent to the server. It is only returned to the view on success; the
     * failure callbacks do not receive it.
     */
    override fun urlActivation(user: UserProps, req: ReqShortenActivation, position: Int) {
        view.isLoading(true)
        jsonPlaceHolder.activateUrl(user.token,req).enqueue(object : Callback<ResShortenActivation>{
            override fun onFailure(call: Call<ResShortenActivation>, t: Throwable) {
                view.isLoading(false)
                view.UrlStatusChangeFailed(call,t)
            }

            override fun onResponse(
                call: Call<ResShortenActivation>,
                response: Response<ResShortenActivation>,
            ) {
                // The loading flag is cleared inside each branch rather than once before them, so
                // it is off before the view is told the result.
                response.body()?.let {
                    view.isLoading(false)
                    view.UrlStatusUpdateSuccess(it, position)
                }?: run {
                    view.isLoading(false)
                    view.UrlStatusChangeFailed(null,null)
                }
            }

        })
    }

    /**
     * Looks the icon up through the PackageManager. A package that is not installed raises
     * NameNotFoundException and yields the app's ic_warn drawable instead. A null name throws
     * NullPointerException at the !! before any lookup, and the catch does not cover that, so
     * callers must pass a non-null name.
     */
    override fun getAppIconByPackageName(
        s: String?,
        pm: PackageManager,
        context: Context,
    ): Drawable {
        return try {
            pm.getApplicationIcon(s!!)
        } catch (e: PackageManager.NameNotFoundException) {
            ContextCompat.getDrawable(context, R.drawable.ic_warn)!!
        }
    }


}
