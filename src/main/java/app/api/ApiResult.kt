package app.api

import app.data.tables.FavoritesTable
import app.data.tables.TagsTable

/** A favorite with its tag, as LinkProtectorUtils.matchEntries joins them for the favorites list. */
typealias ApiResult = Pair<FavoritesTable, TagsTable>
