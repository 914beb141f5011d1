// Library internals that R8 merged into LinkActionTask (OkHttp's HTTP/2 reader runnable, which
// drains the connection's frame reader), moved here unchanged. Nothing in the app reaches them;
// this file stays out of the build (tools/out-of-build.txt).
package app.detection.ui

import java.io.IOException

class LinkActionTaskLibraryParts private constructor(
    val kind: Int,
    val holder: Any,
    val payload: Any,
) : () -> Unit {

    constructor(connection: O6.p_2, reader: O6.t_2) : this(1, reader, connection)

    override fun invoke() {
        when (kind) {
            else -> {
                val connection = payload as O6.p_2
                val reader = holder as O6.t_2
                // Read until the reader stops, then close with codes matching how it ended
                try {
                    // H6.b_2.c(reader) runs on every exit path, and the connection codes tell how
                    // the read ended.
                    reader.d(this)
                    while (reader.a(false, this)) {
                    }
                } catch (e: IOException) {
                    // An IOException is passed to the connection and not rethrown, so the task
                    // ends quietly.
                    connection.a(2, 2, e)
                    H6.b_2.c(reader)
                    return
                } catch (e: Throwable) {
                    // Any other failure is reported without the exception and then rethrown.
                    connection.a(3, 3, null)
                    H6.b_2.c(reader)
                    throw e
                }
                // Reached only when the read loop ends normally.
                connection.a(1, 9, null)
                H6.b_2.c(reader)
            }
        }
    }
}
