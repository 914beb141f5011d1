package app.util4

import java.util.logging.Level
import java.util.logging.Logger

object CommonUtils {

    /**
     * Replaces each `%s` in [template] with the next argument. Arguments left over once the
     * placeholders run out are appended in square brackets. Arguments whose `toString()` throws
     * are shown as `<Class@hash threw ExceptionClass>`.
     */
    fun formatMessage(template: String, vararg args: Any?): String {
        // The arguments are replaced by their string forms in place.
        @Suppress("UNCHECKED_CAST")
        val values = args as Array<Any?>
        // Each argument is converted to a string once, here, so that a throwing toString() is
        // caught and replaced. The append loops below then only see the converted values.
        for (i in values.indices) {
            val arg = values[i]
            values[i] = if (arg == null) {
                "null"
            } else {
                try {
                    arg.toString()
                } catch (e: Exception) {
                    // The fallback text uses the class name and identity hash, not a second
                    // toString() call, so it cannot throw again. The exception is logged and not
                    // rethrown.
                    val objectToString =
                        arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    Logger.getLogger("com.google.common.base.Strings").logp(
                        Level.WARNING,
                        "com.google.common.base.Strings",
                        "lenientToString",
                        "Exception during lenientFormat for $objectToString",
                        e
                    )
                    "<" + objectToString + " threw " + e.javaClass.name + ">"
                }
            }
        }
        // Capacity is a guess of 16 characters per argument: a 20-character template with 3
        // arguments starts at 68.
        val builder = StringBuilder(template.length + 16 * args.size)
        var templateStart = 0
        var i = 0
        // Example: template "a %s b %s" with arguments 1, 2, 3 gives "a 1 b 2 [3]".
        while (i < args.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(args.get(i))
            // Skips the two characters of "%s".
            templateStart = placeholderStart + 2
            i++
        }
        // The rest of the template is copied as-is, so with too few arguments any unused "%s"
        // stays literal: "%s %s" with 1 gives "1 %s".
        builder.append(template, templateStart, template.length)

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.size) {
            builder.append(" [")
            builder.append(args.get(i++))
            while (i < args.size) {
                builder.append(", ")
                builder.append(args.get(i++))
            }
            builder.append(']')
        }
        return builder.toString()
    }


    /**
     * Throws for null with a fixed message. Any other value passes unchanged.
     */
    fun requireNonNullReturn(reference: Any?) {
        if (reference == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param errorMessage the exception message to use if the check fails
     * @throws NullPointerException if `reference` is null
     */
    fun requireNonNull(reference: Any?, errorMessage: String?) {
        if (reference == null) {
            throw NullPointerException(errorMessage)
        }
    }

    /**
     * Returns the narrowest table for the size: 256 gives a ByteArray, 512 to 65536 a ShortArray,
     * and larger sizes an IntArray.
     */
    fun newHashArray(size: Int): Any {
        require(size in (2..1073741824) && Integer.highestOneBit(size) == size) { "must be power of 2 between 2^1 and 2^30: $size" }
        return if (size <= 0x100) ByteArray(size) // 2^8
        else if (size <= 0x10000) ShortArray(size) // 2^16
        else IntArray(size)
    }

    /**
     * Takes the bits under mask from new and all other bits from old: old 0xF0, new 0x0F, mask
     * 0x0C gives 0xFC.
     */
    fun mergeBits(old: Int, new: Int, mask: Int): Int = (old and mask.inv()) or (new and mask)


    fun getHashEntry(index: Int, table: Any): Int {
        // Byte and short elements are read as unsigned, so a stored 0xFF reads as 255, not -1.
        return if (table is ByteArray) {
            table[index].toInt() and 0xff
        } else if (table is ShortArray) {
            table[index].toInt() and 0xffff
        } else {
            (table as IntArray)[index]
        }
    }

    /**
     * Values wider than the element type keep only their low 8 or 16 bits.
     */
    fun setHashEntry(index: Int, entry: Int, table: Any) {
        if (table is ByteArray) {
            table[index] = entry.toByte()
        } else if (table is ShortArray) {
            table[index] = entry.toShort()
        } else {
            (table as IntArray)[index] = entry
        }
    }

    // Returns the value one above the given zero-based position, or 1 when there is none.
    fun nextSizeStep(size: Int): Int {
        val powSizes = intArrayOf(
            1,
            2,
            3,
            4,
            5,
            6,
        )
        for (size1 in powSizes) {
            if ((size1 - 1) == size) {
                return size1
            }
        }
        // For example, 3 gives 4, while 6 or -1 give 1.
        return 1
    }


}
