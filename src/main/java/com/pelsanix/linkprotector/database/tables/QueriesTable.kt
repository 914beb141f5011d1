/*
 * Room entity holding rows tied to a transaction by tid. Several rows may share one tid, and that
 * tid is the value getAllQueriesByTransaction and deleteQueries filter on.
 */
package com.pelsanix.linkprotector.database.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id left at 0 Room generates a fresh key, so insertAllQueries adds new rows rather than
 * replacing earlier ones for the same tid. Room stores the Boolean fields as integer 0 or 1
 * columns.
 */
@Entity
class QueriesTable(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    @ColumnInfo(name = "tid")
    val tid: String = "",

    @ColumnInfo(name = "name")
    val name: String = "",

    @ColumnInfo(name = "rank")
    val rank: Int = 0,

    @ColumnInfo(name = "likes")
    val likes: Int = 0,

    @ColumnInfo(name = "dislikes")
    val dislikes: Int = 0,

    @ColumnInfo(name = "category")
    val category: String = "",

    @ColumnInfo(name = "planExpired")
    val planExpired: Boolean = false,


    @ColumnInfo(name = "full_url")
    val full_url: String = "",

    @ColumnInfo(name = "host")
    val host: String = "",

    @ColumnInfo(name = "locStatus")
    val locStatus: String = "",

    @ColumnInfo(name = "country")
    val country: String = "",

    @ColumnInfo(name = "ccode")
    val ccode: String = "",

    @ColumnInfo(name = "result")
    val result: String = "",

    @ColumnInfo(name = "securityScore")
    val securityScore: Int = 0,

    @ColumnInfo(name = "age")
    val age: Int = 0,

    @ColumnInfo(name = "born")
    val born: Long = 0,

    @ColumnInfo(name = "isgov")
    val isgov: Boolean = false,

    @ColumnInfo(name = "tld")
    val tld: String = "",

    @ColumnInfo(name = "newDomain")
    val newDomain: Boolean = false,

    @ColumnInfo(name = "adult")
    val adult: Boolean = false,

    )
