package app.url

import android.util.Patterns
import java.net.URL

/**
 * Turns typed or detected text into a [UrlNormalizer]: a web address (a scheme is added when it has
 * none) or an e-mail address (its domain part is checked as a host).
 */
class UrlMatcher {

    fun match(text: String): UrlNormalizer {
        val input = text.trim()
        if (input.isEmpty() || input.any { it.isWhitespace() }) {
            return UrlNormalizer(false, UrlKind.WEB, input, false)
        }
        if (Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
            val domain = input.substringAfterLast('@')
            return UrlNormalizer(true, UrlKind.EMAIL, "https://$domain", true)
        }
        val hasScheme = Regex("^[A-Za-z][A-Za-z0-9+.-]*://").containsMatchIn(input)
        val candidate = if (hasScheme) input else "https://$input"
        val valid = try {
            val address = URL(candidate)
            val scheme = address.protocol.lowercase()
            (scheme == "http" || scheme == "https") &&
                    address.host.isNotEmpty() &&
                    Patterns.WEB_URL.matcher(candidate).matches()
        } catch (e: Exception) {
            false
        }
        return UrlNormalizer(valid, UrlKind.WEB, candidate, false)
    }

    /**
     * The same as [match]; the sync jobs read the host and domain of the result.
     */
    fun parse(text: String): UrlNormalizer = match(text)
}
