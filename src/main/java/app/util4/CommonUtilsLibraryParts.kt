// Library internals that R8 merged into CommonUtils (Lottie Compose's animation driver, a Guava-style
// compact hash lookup and the ads SDK's ad-size parser), moved here unchanged. Nothing in the app calls
// them; this file stays out of the build (tools/out-of-build.txt).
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

/**
 * Holds three unrelated helpers side by side; none of them reads or writes state of this object.
 */
object CommonUtilsLibraryParts {

    @Composable
    fun animateLottieComposition(
        composition: AnimationComposition?,
        speed: Float,
        iterations: Int,
    ): AnimationState {
        val cancelBehavior = CancelBehavior.Immediately
        // Checked on every recomposition, so zero iterations or a NaN or infinite speed throw
        // before any state is remembered.
        require(iterations > 0) { "Iterations must be a positive number ($iterations)." }
        require(speed.isFinite()) { "Speed must be a finite number. It is $speed." }
        // Remembered once per call site, so the same AnimationState is returned on every
        // recomposition; shouldPlay starts true and is handed to animate.
        val playbackState = remember { AnimationState() }
        val shouldPlay = remember { mutableStateOf(true) }
        val context = LocalContext.current
        // The requested speed is divided by the system animator duration scale.
        val finalSpeed =
            speed / Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f)
        // With speed 1.5 and a duration scale of 0.5, finalSpeed is 3.0; without the setting the
        // scale is 1.0. The effect cancels and restarts animate whenever composition, finalSpeed
        // or iterations change; the true and null keys never do.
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
     * Finds and unlinks the entry matching targetKey, and also targetValue unless values is null,
     * returning its 0-based slot or -1. Links in table and next are 1-based, with 0 ending a
     * chain; each next word holds the hash bits above tableSizeMask in its high part and the
     * following link in its low part.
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
        // With mask 7 and a smeared hash of 0x2B, the bucket is 3 and targetHash, the part
        // compared with each entry's high bits, is 0x28.
        val dstHash = hash and tableSizeMask
        var index: Int = getHashEntry(dstHash, table)
        if (index == 0) {
            return -1
        }
        val targetHash = hash and tableSizeMask.inv()
        // Follow the linked list of hash table entries corresponding to the hash code.
        var prevIndex = -1
        while (true) {
            // Predecrement turns the 1-based link into the 0-based slot of keys, values and next.
            val entry = next[--index]
            if (entry and tableSizeMask.inv() == targetHash && ObjectUtils.equal(
                    targetKey,
                    keys[index]
                ) && (values == null || ObjectUtils.equal(targetValue, values[index]))
            ) {
                val nextIndex: Int = entry and tableSizeMask
                // Unlinking the head rewrites the bucket slot; a later entry is skipped by
                // rewriting its predecessor's link through mergeBits. The removed slot's keys and
                // values are left as they are.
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
                // prevIndex keeps the 0-based slot, so next[prevIndex] addresses the predecessor
                // directly.
                prevIndex = index
                index = nextIndex
            }
        }
    }

    /**
     * Returns one BannerSize per comma-separated entry, in order; any unrecognized entry throws,
     * so a returned array never holds null.
     */
    fun parseAdSizes(string: String): Array<BannerSize?> {
        // "BANNER," yields one entry, and an empty or comma-only string yields none, which the
        // check after the loop rejects.
        val sizeStrings = string.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val sizes = arrayOfNulls<BannerSize?>(sizeStrings.size)
        for (i in sizeStrings.indices) {
            val sizeString: String = sizeStrings[i].trim { it <= ' ' }

            // Custom banner sizes.
            if (sizeString.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$".toRegex())) {
                // The pattern matched, so this split gives exactly two parts: "FULL_WIDTH x 50"
                // becomes width -1 and height 50, and AUTO_HEIGHT becomes -2.
                val customSizeStrings =
                    sizeString.split("[xX]".toRegex()).toTypedArray()
                customSizeStrings[0] = customSizeStrings[0].trim { it <= ' ' }
                customSizeStrings[1] = customSizeStrings[1].trim { it <= ' ' }
                val width: Int
                val height: Int
                // Digits can still overflow Int, as in "99999999999x50"; that is reported as the
                // same attribute error as an unknown name.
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
