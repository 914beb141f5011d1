/*
 * The constructor that is chosen sets kind: 0 for a token, 1 for a protocol status line, 3 for a
 * status, text and items, and 5 for an app context. The untyped text and items fields mean
 * different things for each kind, so callers must cast them to what that constructor stored.
 * toString formats kind 1 only, and build reads text as a Long and items as a String.
 */
package app.response.holder

import android.content.Context
import java.util.ArrayList
import okhttp3.Protocol
import results.TokenResult
import tokens.Token

class ResultHolder {

    @JvmField
    val kind: Int
    @JvmField
    var statusCode: Int = 0
    @JvmField
    var text: Any? = null
    @JvmField
    var items: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(statusCode: Int, text: String?, items: ArrayList<*>?) {
        this.kind = 3
        this.statusCode = statusCode
        this.text = text
        this.items = items
    }

    constructor(token: Token) {
        kind = 0
        // The value is read but not used
        @Suppress("UNUSED_VARIABLE")
        val defaultValue = HolderDefaults.VALUE
        val defaultItems = DefaultItems.INSTANCE
        this.text = token
        this.items = defaultItems
        this.statusCode = Int.MAX_VALUE
    }

    constructor(context: Context) : super() {
        this.kind = 5
        this.items = ArrayList<Any?>()
        this.statusCode = 0

        // Keeps the application context, so an activity passed in is not held by this field.
        this.text = context.applicationContext
    }

    constructor(protocol: Protocol, statusCode: Int, text: String?) : super() {
        this.kind = 1 // 1 to toString
        this.items = protocol
        this.statusCode = statusCode
        this.text = text
    }

    fun build(): TokenResult {
        // If text is null, build throws IllegalStateException naming tokenExpirationTimestamp.
        val missing = if (text as Long? == null) " tokenExpirationTimestamp" else ""
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TokenResult(items as String?, text as Long?, statusCode)
    }

    override fun toString(): String = when (this.kind) {
        1 -> buildString {
            // Any protocol other than HTTP_1_0 prints as HTTP/1.1; for example, HTTP_2 with 200
            // and "OK" gives "HTTP/1.1 200 OK".
            if (this@ResultHolder.items as Protocol? == Protocol.HTTP_1_0) {
                append("HTTP/1.0")
            } else {
                append("HTTP/1.1")
            }
            append(' ').append(this@ResultHolder.statusCode).append(' ').append(this@ResultHolder.text as String?)
        }

        else -> super.toString()
    }

}
