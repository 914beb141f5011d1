/*
 * Models one extra message in a quick-scan response, which Gson maps by its @SerializedName keys.
 * Its bgColor goes through ColorIntAdapter, which reads the JSON number as a Long and keeps the
 * low 32 bits, then writes the Int back unchanged.
 */
package com.pelsanix.linkprotector.core.detection.payload.quickscan.response

import androidx.annotation.Keep
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

/**
 * bgColor is an Int read through ColorIntAdapter, so values above 2147483647 map to the signed color int; borderColor is a Long.
 */
@Keep
data class AdditionalMessage(
    @SerializedName("action")
    val action: String,
    @SerializedName("bgColor")
    @JsonAdapter(ColorIntAdapter::class)
    val bgColor: Int,
    @SerializedName("borderColor")
    val borderColor: Long,
    @SerializedName("message")
    val message: String,
    @SerializedName("priority")
    val priority: Int
)

@Keep
private class ColorIntAdapter : JsonDeserializer<Int>, JsonSerializer<Int> {
    /**
     * Reading through asLong first lets a number up to 4294967295 parse; for example 4294901760
     * becomes -65536 after toInt.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int =
        json.asLong.toInt()

    /**
     * Writes the signed Int, so a value read in as 4294901760 comes back out as -65536.
     */
    override fun serialize(src: Int, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src)
}
