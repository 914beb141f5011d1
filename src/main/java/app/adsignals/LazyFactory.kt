package app.adsignals

import app.favorites.handlers.ValueProvider

/** A lazy initializer for the settings dialogs: builds the object ValueProvider makes for [type] (15 theme, 16 storage). */
class LazyFactory<T>(private val type: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = ValueProvider(type).invoke() as T
}
