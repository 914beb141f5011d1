/*
 * Holds a cached bitmap with its string extras. equals and hashCode both use the two fields, so
 * they stay consistent.
 */
package image.cache

import android.graphics.Bitmap

class CacheValue(val bitmap: Bitmap, val extras: Map<String, String>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other as? CacheValue)?.let { bitmap == it.bitmap && extras == it.extras } ?: false
    }

    override fun hashCode(): Int {
        var result = bitmap.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
