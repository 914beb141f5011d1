package app.lifecycle

/** Supplies the current wall-clock time in milliseconds. */
val currentTimeMillis: () -> Long = System::currentTimeMillis
