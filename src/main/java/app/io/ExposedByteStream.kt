package app.io

import java.io.ByteArrayOutputStream

/**
 * [ByteArrayOutputStream] that hands out its internal buffer without copying it.
 *
 * The returned array may be longer than the number of bytes written so far.
 */
class ExposedByteStream(capacity: Int) : ByteArrayOutputStream(capacity) {
    /**
     * Callers must bound reads by size(); bytes past that index are left over and not part of the
     * written data.
     */
    fun getBuffer() = this.buf
}
