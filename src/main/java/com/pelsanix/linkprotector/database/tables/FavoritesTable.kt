/*
 * Room entity for a saved favorite. An id of 0 lets Room assign the key, which later update and
 * delete calls match on.
 */
package com.pelsanix.linkprotector.database.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FavoritesTable(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val url: String = "",

    @ColumnInfo(name = "name")
    var name: String = "",

    @ColumnInfo(name = "source")
    val source: String = "",

    @ColumnInfo(name = "regDateTime")
    val regDateTime: Long = 0

)
