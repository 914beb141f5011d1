/*
 * A Parcelable cache key made of a string and string extras, compared by value so that equal keys
 * hash alike. writeToParcel writes the key, then the number of extras, then each pair in map
 * order.
 */
package image.cache

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreator

class CacheKey(val key: String, val extras: Map<String, String>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        // The count comes first so a reader knows how many pairs follow. An empty map writes only
        // 0.
        parcel.writeInt(extras.size)
        for ((key, value) in extras) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CacheKey> = ParcelableCreator(20)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a CacheKey, null included, compares unequal.
        return (other as? CacheKey)?.let { key == it.key && extras == it.extras } ?: false
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Multiplying by 31 combines the two fields that equals compares.
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String = "Key(key=$key, extras=$extras)"
}
