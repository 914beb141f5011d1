package app.archive.zip

import W6.E_2
import W6.m

import java.io.IOException

import kotlin.jvm.internal.Ref

/**
 * Handles the extended timestamp field, tag 0x5455. Timestamps whose flag bit is clear leave their
 * ref unchanged.
 */
class ExtendedTimestampReader(
    source: E_2,
    private val modifiedTime: Ref.ObjectRef<Long?>,
    private val accessTime: Ref.ObjectRef<Long?>,
    private val createTime: Ref.ObjectRef<Long?>
) : (Int, Long) -> Unit {

    private val source: m = source

    override fun invoke(tag: Int, length: Long) {
        if (tag == 0x5455) {
            // The flag byte must be present before it is read.
            if (length < 1L) {
                throw IOException("bad zip: extended timestamp extra too short")
            }

            // Flag bits tell which of the 4-byte timestamps follow
            val flags = source.readByte().toInt()
            val hasModificationTime = (flags and 0x01) == 0x01
            val hasAccessTime = (flags and 0x02) == 0x02
            val hasCreateTime = (flags and 0x04) == 0x04

            // One flag byte plus four bytes per set flag. For example, flags 0x05 gives 1 + 4 + 4
            // = 9.
            var expectedLength = 1L
            if (hasModificationTime) {
                expectedLength += 4L
            }
            if (hasAccessTime) {
                expectedLength += 4L
            }
            if (hasCreateTime) {
                expectedLength += 4L
            }

            if (length < expectedLength) {
                throw IOException("bad zip: extended timestamp extra too short")
            }

            // Read in bit order: modified, then access, then create. Stored seconds become
            // milliseconds.
            if (hasModificationTime) {
                modifiedTime.element = (source.K() * 1000L)
            }
            if (hasAccessTime) {
                accessTime.element = (source.K() * 1000L)
            }
            if (hasCreateTime) {
                createTime.element = (source.K() * 1000L)
            }
        }
    }
}
