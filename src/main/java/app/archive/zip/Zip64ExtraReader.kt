package app.archive.zip

import W6.E_2
import W6.m

import java.io.IOException

import kotlin.jvm.internal.Ref

/**
 * Handles one extra field per call, given its tag and length, and fills the shared refs. Only the
 * ZIP64 tag 0x0001 is acted on; other tags are ignored.
 */
class Zip64ExtraReader(
    private val zip64Seen: Ref.BooleanRef,
    private val minLength: Long,
    private val size: Ref.LongRef,
    source: E_2,
    private val compressedSize: Ref.LongRef,
    private val localHeaderOffset: Ref.LongRef,
) : (Int, Long) -> Unit {

    private val source: m = source

    override fun invoke(tag: Int, length: Long) {
        if (tag == 0x0001) {
            // zip64Seen outlives a single call, so a second 0x0001 field in the same record is
            // rejected.
            if (zip64Seen.element) {
                throw IOException("bad zip: zip64 extra repeated")
            }
            zip64Seen.element = true
            if (length < minLength) {
                throw IOException("bad zip: zip64 extra too short")
            }

            // 0xffffffff in the header means the real value is stored in this extra field
            val currentSize = size.element
            size.element = if (currentSize == 0xffffffffL) {
                source.p()
            } else {
                currentSize
            }

            val currentCompressedSize = compressedSize.element
            // Checked in the order size, compressed size, offset, which is the order the values
            // follow one another in the field.
            compressedSize.element = if (currentCompressedSize == 0xffffffffL) {
                source.p()
            } else {
                currentCompressedSize
            }

            localHeaderOffset.element = if (localHeaderOffset.element == 0xffffffffL) {
                source.p()
            } else {
                localHeaderOffset.element
            }
        }
    }
}
