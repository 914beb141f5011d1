/*
 * Stores one Room row per scan result string, holding its colour strings and a lastUpdate time.
 * Gson and Room share the same names, so JSON fields map straight onto columns.
 */
package com.pelsanix.linkprotector.database.tables

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The key is supplied and not generated, so a second row with the same scanResult conflicts on
 * insert.
 */
@Entity
@Keep
data class ResultColorTable(
    @ColumnInfo(name = "scanResult")
    @SerializedName("scanResult")
    @PrimaryKey(autoGenerate = false)
    val scanResult: String,

    @ColumnInfo(name = "adultColor")
    @SerializedName("adultColor")
    val adultColor: String,

    @ColumnInfo(name = "bgColor")
    @SerializedName("bgColor")
    val bgColor: String,

    @ColumnInfo(name = "lastUpdate")
    @SerializedName("lastUpdate")
    val lastUpdate: Long,

    @ColumnInfo(name = "textColor")
    @SerializedName("textColor")
    val textColor: String
)
