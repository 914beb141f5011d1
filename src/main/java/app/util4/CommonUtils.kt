package app.util4

import composition.AnimationComposition

import animation.AnimationState
import animation.CancelBehavior

import ads.BannerSize

import hashing.HashMixer

import objects.ObjectUtils

import android.provider.Settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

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

    @Composable
    fun animateLottieComposition(
        composition: AnimationComposition?,
        speed: Float,
        iterations: Int,
    ): AnimationState {
        val cancelBehavior = CancelBehavior.Immediately
        require(iterations > 0) { "Iterations must be a positive number ($iterations)." }
        require(speed.isFinite()) { "Speed must be a finite number. It is $speed." }
        // remember keeps these across recompositions. shouldPlay starts true, and nothing in this
        // method changes it.
        val playbackState = remember { AnimationState() }
        val shouldPlay = remember { mutableStateOf(true) }
        val context = LocalContext.current
        // The requested speed is divided by the system animator duration scale.
        val finalSpeed =
            speed / Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f)
        // The animation restarts only when composition, finalSpeed or iterations change. The true
        // and null keys are constant.
        LaunchedEffect(
            composition,
            true,
            null,
            finalSpeed,
            iterations
        ) {
            playbackState.animate(composition, iterations, finalSpeed, cancelBehavior, shouldPlay)
        }
        return playbackState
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

    /**
     * Finds the entry matching the key, and the value too when values is non-null. It unlinks that
     * entry from its bucket chain and returns its zero-based index, or -1. Links in table and next
     * are stored as index plus one, so 0 means empty.
     */
    fun findHashEntry(
        targetKey: Any?,
        targetValue: Any?,
        tableSizeMask: Int,
        table: Any,
        next: IntArray,
        keys: Array<Any?>,
        values: Array<Any?>?
    ): Int {
        val hash = HashMixer.smearedHash(targetKey)
        val dstHash = hash and tableSizeMask
        var index: Int = getHashEntry(dstHash, table)
        if (index == 0) {
            return -1
        }
        // next entries keep these upper hash bits above the mask, so most non-matching keys are
        // skipped without an equals call.
        val targetHash = hash and tableSizeMask.inv()
        // Follow the linked list of hash table entries corresponding to the hash code.
        var prevIndex = -1
        while (true) {
            // Turns the one-based link into a zero-based slot.
            val entry = next[--index]
            if (entry and tableSizeMask.inv() == targetHash && ObjectUtils.equal(
                    targetKey,
                    keys[index]
                ) && (values == null || ObjectUtils.equal(targetValue, values[index]))
            ) {
                // The successor's link replaces this entry's link. mergeBits keeps the
                // predecessor's upper hash bits.
                val nextIndex: Int = entry and tableSizeMask
                if (prevIndex == -1) {
                    setHashEntry(dstHash, nextIndex, table)
                } else {
                    next[prevIndex] = mergeBits(next[prevIndex], nextIndex, tableSizeMask)
                }
                return index
            } else {
                val nextIndex: Int = entry and tableSizeMask
                if (nextIndex == 0) {
                    return -1
                }
                // prevIndex is zero-based, while index stays one-based until the decrement at the
                // loop top.
                prevIndex = index
                index = nextIndex
            }
        }
    }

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

    fun parseAdSizes(string: String): Array<BannerSize?> {
        // Trailing empty pieces are dropped, so "BANNER, ICON," yields two names. An empty string
        // yields none and is rejected below.
        val sizeStrings = string.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val sizes = arrayOfNulls<BannerSize?>(sizeStrings.size)
        for (i in sizeStrings.indices) {
            val sizeString: String = sizeStrings[i].trim { it <= ' ' }

            // Custom banner sizes.
            if (sizeString.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$".toRegex())) {
                val customSizeStrings =
                    sizeString.split("[xX]".toRegex()).toTypedArray()
                customSizeStrings[0] = customSizeStrings[0].trim { it <= ' ' }
                customSizeStrings[1] = customSizeStrings[1].trim { it <= ' ' }
                val width: Int
                val height: Int
                // Digits too large for Int, such as "99999999999x50", fail here and are reported
                // as IllegalArgumentException.
                try {
                    width =
                        if ("FULL_WIDTH" == customSizeStrings[0]) -1 else customSizeStrings[0].toInt()
                    height =
                        if ("AUTO_HEIGHT" == customSizeStrings[1]) -2 else customSizeStrings[1].toInt()
                } catch (e: NumberFormatException) {
                    throw IllegalArgumentException("Could not parse XML attribute \"adSize\": $sizeString")
                }
                sizes[i] = BannerSize(width, height)
            } else if ("BANNER" == sizeString) {
                sizes[i] = BannerSize.BANNER
            } else if ("LARGE_BANNER" == sizeString) {
                sizes[i] = BannerSize.LARGE_BANNER
            } else if ("FULL_BANNER" == sizeString) {
                sizes[i] = BannerSize.FULL_BANNER
            } else if ("LEADERBOARD" == sizeString) {
                sizes[i] = BannerSize.LEADERBOARD
            } else if ("MEDIUM_RECTANGLE" == sizeString) {
                sizes[i] = BannerSize.MEDIUM_RECTANGLE
            } else if ("SMART_BANNER" == sizeString) {
                sizes[i] = BannerSize.SMART_BANNER
            } else if ("WIDE_SKYSCRAPER" == sizeString) {
                sizes[i] = BannerSize.WIDE_SKYSCRAPER
            } else if ("FLUID" == sizeString) {
                sizes[i] = BannerSize.FLUID
            } else if ("ICON" == sizeString) {
                sizes[i] = BannerSize.ICON
            } else {
                throw IllegalArgumentException("Could not parse XML attribute \"adSize\": $sizeString")
            }
        }
        if (sizes.isEmpty()) {
            throw IllegalArgumentException("Could not parse XML attribute \"adSize\": $string")
        }
        return sizes
    }

}
