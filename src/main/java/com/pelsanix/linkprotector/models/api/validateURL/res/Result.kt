/*
 * Holds the scored validation result for a site and converts its redirect chain to and from
 * QueriesTable database rows. getQueryTable flattens each Redirects entry, lifting the nested
 * FinalRating's result and securityScore into plain columns and stamping every row with this
 * result's tid. getRedirects goes the other way, rebuilding Redirects and a nested FinalRating
 * from stored rows. Used together, they let a chain be saved and shown again later from storage.
 */
package com.pelsanix.linkprotector.models.api.validateURL.res

import com.pelsanix.linkprotector.database.tables.QueriesTable
import com.google.gson.annotations.SerializedName as b_2
import java.util.ArrayList

data class Result(
    @field:b_2("siteName")
    val siteName: String,
    @field:b_2("tid")
    val tid: String,
    @field:b_2("suggestion")
    val suggestion: String,
    @field:b_2("overallScore")
    val overallScore: Int,
    @field:b_2("suggestionCode")
    val suggestionCode: Int,
    @field:b_2("age")
    val age: Int,
    @field:b_2("born")
    val born: Long,
    @field:b_2("redirectCount")
    val redirectCount: Int,
    @field:b_2("hosting")
    val hosting: Hosting,
    @field:b_2("redirects")
    val redirects: List<Redirects>,
    @field:b_2("gov")
    val gov: Boolean,
    @field:b_2("adult")
    var adult: Boolean
) {
    /**
     * Builds one row per redirect, in list order; an empty redirects list gives an empty list.
     */
    fun getQueryTable(): ArrayList<QueriesTable> {
        val lst = ArrayList<QueriesTable>()
        redirects.forEach {
            // The leading 0 is passed positionally before tid. Only the redirect's own age and
            // born are stored; FinalRating's age and born are not kept.
            lst.add(
                QueriesTable(
                    0,
                    tid,
                    name = it.name,
                    rank = it.rank,
                    likes = it.likes,
                    dislikes = it.dislikes,
                    category = it.category,
                    planExpired = it.planExpired,
                    full_url = it.full_url,
                    host = it.host,
                    locStatus = it.locStatus,
                    country = it.country,
                    ccode = it.ccode,
                    result = it.finalRating.result,
                    securityScore = it.finalRating.securityScore,
                    age = it.age,
                    born = it.born,
                    isgov = it.isgov,
                    tld = it.tld,
                    newDomain = it.newDomain,
                    adult = it.adult
                )
            )
        }
        return lst
    }

    /**
     * Uses none of this instance's fields and maps only the given rows, whatever their tid; the
     * tid and the leading id value are not carried into Redirects.
     */
    fun getRedirects(
            list: ArrayList<QueriesTable>
    ): ArrayList<Redirects> {
        val redir = ArrayList<Redirects>()
        list.forEach {
            // The rebuilt FinalRating takes age and born from the row's redirect-level columns,
            // because the row keeps no separate rating age or born, so these can differ from the
            // values first received.
            redir.add(
                Redirects(
                    name = it.name,
                    rank = it.rank,
                    likes = it.likes,
                    dislikes = it.dislikes,
                    category = it.category,
                    planExpired = it.planExpired,
                    full_url = it.full_url,
                    host = it.host,
                    locStatus = it.locStatus,
                    country = it.country,
                    ccode = it.ccode,
                    finalRating = FinalRating(
                        result = it.result,
                        securityScore = it.securityScore,
                        age = it.age,
                        born = it.born
                    ),
                    age = it.age,
                    born = it.born,
                    isgov = it.isgov,
                    tld = it.tld,
                    newDomain = it.newDomain,
                    adult = it.adult
                )
            )
        }
        return redir
    }
}
