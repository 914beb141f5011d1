/*
 * Room entity for one transaction row keyed by the string tid. The DAO sorts pages by time and
 * counts a row as blocked when suggestion is 'STOP'.
 */
package com.pelsanix.linkprotector.database.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The property isSb_isValid is stored in column isb_valid, so raw queries must use the column
 * name.
 */
@Entity
class TransactionTable(
    @PrimaryKey
    var tid: String = "",

    @ColumnInfo(name = "time")
    var time: Long = 0,

    @ColumnInfo(name = "age")
    var age: Int = 0,

    @ColumnInfo(name = "isb_valid")
    var isSb_isValid: Boolean = false,

    @ColumnInfo(name = "is_gov")
    var is_gov: Boolean = false,


    @ColumnInfo(name = "source")
    var source: String = "",

    @ColumnInfo(name = "destination")
    var destination: String = "",

    @ColumnInfo(name = "redirects")
    var redirects: Int = 0,

    @ColumnInfo(name = "suggestion")
    var suggestion: String = "",

    @ColumnInfo(name = "host_ccode")
    var host_ccode: String = "",

    @ColumnInfo(name = "host_cname")
    var host_cname: String = "",

    @ColumnInfo(name = "title")
    var title: String = ""
)
