/*
 * Collects unrelated static helpers in a companion object: array range filling, printing and
 * comparison, APK split-name mapping, a hash mixing step, quiet stream closing, status-code names,
 * an HTTP method check, a performance console address builder and a polymorphic serializer lookup
 * that ends in an exception. Apart from the mutable instance field, the helpers share no state.
 */
package app.util2

import androidx.datastore.preferences.protobuf.a_2
import app.decoding.StructureDecoder
import app.polymorphic.throwSubtypeNotRegistered
import app.serialization.PolymorphicSerializerBase
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.mockito.exceptions.base.MockitoException

abstract class MiscUtils {

    companion object {
        /**
         * Clears indices from startIndex inclusive to endIndex exclusive. An empty range does
         * nothing, and an index outside the array throws.
         */
        fun fillNulls(startIndex: Int, endIndex: Int, array: Array<Any?>) {
            for (i in startIndex until endIndex) {
                array[i] = null
            }
        }

        /**
         * Drops an optional underscore-number suffix and the extension. base-master and base-main
         * become empty, other base- names become config. names, and in the rest each dash becomes
         * .config. before master and main parts are removed. For feature-master_2.apk this gives
         * feature-master, then feature.config.master, then feature.
         */
        fun getSplitName(file: File): String {
            if (!file.name.endsWith(".apk")) {
                throw IllegalArgumentException("Non-apk found in splits directory.")
            }
            val name = file.name.replaceFirst(Regex("(_\\d+)?\\.apk"), "")
            if (name == "base-master" || name == "base-main") {
                return ""
            }
            if (name.startsWith("base-")) {
                return name.replace("base-", "config.")
            }
            return name.replace("-", ".config.").replace(".config.master", "")
                .replace(".config.main", "")
        }

        var instance: SourceMode? = null

        /**
         * Multiplies, rotates left by 15 bits and multiplies again; Int multiplication wraps on
         * overflow, so the result can be any Int.
         */
        fun murmurMix(h: Int): Int {
            var hash = h
            hash *= -862048943
            hash = Integer.rotateLeft(hash, 15)
            hash *= 461845907
            return hash
        }

        /**
         * A null stream is skipped. An IOException from close is wrapped and then swallowed by the
         * outer catch, while any other exception from close still propagates.
         */
        fun closeQuietly(stream: InputStream?) {
            if (stream!=null) {
                try {
                    try {
                        stream!!.close()
                    } catch (ioe: IOException) {
                        throw MockitoException("Problems closing stream: $stream", ioe)
                    }
                } catch (e: MockitoException) {
                    // failures while closing are ignored
                }
            }
        }

        fun arrayRangeToString(
            array: Array<Any?>,
            arrayStart: Int,
            length: Int,
            collection: MutableCollection<*>
        ): String {
            // The capacity is only an estimate and the builder grows as needed. An element that is
            // the collection itself prints as a placeholder, which avoids recursing into the
            // collection's own toString.
            val result = StringBuilder(2 + 3 * length)
            result.append("[")
            for (i in 0 until length) {
                if (i > 0)
                    result.append(", ")
                val element = array[arrayStart + i]
                if (element === collection)
                    result.append("(this Collection)")
                else
                    result.append(element)
            }
            result.append("]")
            return result.toString()
        }

        fun arrayRangeEquals(
            a: Array<Any?>,
            aStart: Int,
            length: Int,
            b: MutableList<*>
        ): Boolean {
            // Elements are compared with equals, one by one. The length must equal b's size
            // exactly, and a range that runs past the end of a throws.
            if (length != b.size)
                return false
            for (i in 0 until length) {
                if (a[aStart + i] != b[i])
                    return false
            }
            return true
        }

        fun statusCodeToString(i: Int): String {
            return when (i) {
                -1 -> return "SUCCESS_CACHE"
                0 -> return "SUCCESS"
                2 -> return "SERVICE_VERSION_UPDATE_REQUIRED"
                3 -> return "SERVICE_DISABLED"
                4 -> return "SIGN_IN_REQUIRED"
                5 -> return "INVALID_ACCOUNT"
                6 -> return "RESOLUTION_REQUIRED"
                7 -> return "NETWORK_ERROR"
                8 -> return "INTERNAL_ERROR"
                10 -> return "DEVELOPER_ERROR"
                13 -> return "ERROR"
                14 -> return "INTERRUPTED"
                15 -> return "TIMEOUT"
                16 -> return "CANCELED"
                17 -> return "API_NOT_CONNECTED"
                18 -> return "DEAD_CLIENT"
                19 -> return "REMOTE_EXCEPTION"
                20 -> return "CONNECTION_SUSPENDED_DURING_CALL"
                21 -> return "RECONNECTION_TIMED_OUT_DURING_UPDATE"
                22 -> return "RECONNECTION_TIMED_OUT"
                else -> return a_2.l(i, "unknown status code: ")
            }
        }

        /**
         * The comparison is case-sensitive, so only upper-case GET and HEAD count as methods
         * without a body.
         */
        fun hasRequestBody(method: String): Boolean {
            return method != "GET" && method != "HEAD"
        }

        fun firebaseConsoleUrl(projectId: String, appId: String): String {
            var sb = StringBuilder()
            sb.append("https://console.firebase.google.com/project/")
            sb.append(projectId)
            sb.append("/performance/app/android:")
            sb.append(appId)
            return sb.toString()
        }

        fun findPolymorphicSerializer(
            serializer: PolymorphicSerializerBase<*>,
            decoder: StructureDecoder,
            className: String
        ) {
            decoder.serializersModule
            val baseClass = serializer.baseClass
            // always ends by throwing for the unregistered subtype
            throwSubtypeNotRegistered(className, baseClass)
        }

    }

}
