package app.io

import app.util4.CommonUtils
import java.io.File

/**
 * Resolves the relative "image_cache" directory against a base directory,
 * unless the cache path is already rooted.
 */
abstract class ImageCacheLocator {
    companion object {
        @JvmStatic
        fun resolveImageCacheDir(base: File): File {
            // This literal has no separator and no colon, so prefixEnd stays -1 and the base
            // directory is always prepended.
            var cacheDir = File("image_cache")
            val cachePathString = cacheDir.path
            val separator = File.separatorChar
            var prefixEnd = -1

            var index = cachePathString.indexOf(separator, 0, false)
            if (index == 0) {
                // Path starting with a separator
                prefixEnd = 1
                // A second leading separator marks a network path whose root spans two more components.
                if (cachePathString.length > 1 && cachePathString[1] == separator) {
                    // For "\\server\share\dir" the root ends just after "share\"; without a
                    // further separator it covers the whole string.
                    val secondSlash = cachePathString.indexOf(separator, 2, false)
                    if (secondSlash >= 0) {
                        val thirdSlash = cachePathString.indexOf(separator, secondSlash + 1, false)
                        prefixEnd = if (thirdSlash >= 0) {
                            thirdSlash + 1
                        } else {
                            cachePathString.length
                        }
                    }
                }
            } else if (index > 0 && cachePathString[index - 1] == ':') {
                // Drive-letter root (e.g., C:\)
                prefixEnd = index + 1
            } else if (index == -1 && cachePathString.contains(':')) {
                // Prefix without a separator (e.g., C:)
                prefixEnd = cachePathString.length
            }

            // Relative path: prepend the base directory.
            if (prefixEnd <= 0) {
                val baseMessage = base.toString()
                // A separator is inserted only when the base does not already end with one: base "cache" becomes
                // "cache/image_cache" where the separator is '/'.
                val finalPath = if (baseMessage.isNotEmpty() && !baseMessage.endsWith(separator)) {
                    baseMessage + separator + cachePathString
                } else {
                    baseMessage + cachePathString
                }
                cacheDir = File(finalPath)
            }
            return cacheDir
        }
    }
}
