package app.compose

/** Called by MultiTableInsertionAdapter before it gives up on an entity it cannot bind. */
object CompositionHelper {
    /** Fails on a missing (null) entity. */
    @JvmStatic
    fun requireEntity(entity: Any?) {
        requireNotNull(entity) { "entity" }
    }
}
