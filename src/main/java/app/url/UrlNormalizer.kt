package app.url

import com.google.common.net.InternetDomainName
import helper.HelperPlugin
import java.net.URL

class UrlNormalizer(var valid: Boolean, kind: UrlKind, var url: String, val isEmail: Boolean) {
    /**
     * Set only when valid is true; reading host or domain otherwise throws.
     */
    lateinit var host:String
    lateinit var domain:String

    /** The validity flag under the names its callers read. */
    val isValid: Boolean get() = valid
    val isMatch: Boolean get() = valid

    init {
        if (valid) {
            // Throws MalformedURLException out of the constructor if url cannot be parsed.
            val address = URL(url)
            host = address.host
            val path = address.path

            val clean_host = host

            var _domain = if (isEmail || HelperPlugin.countDots(clean_host) <= 1) {
                clean_host
            } else {
                // Keep the registrable domain when known, else drop the first label and keep the last two
                val list = clean_host.split(".").toMutableList()
                list.removeAt(index = 0)
                // For example, "a.b.example.com" gives "example.com".
                val idn = runCatching { InternetDomainName.from(clean_host) }.getOrNull()
                var domain = if (idn != null && idn.isUnderPublicSuffix) idn.topPrivateDomain().toString() else "${list[list.lastIndex - 1]}.${list.last()}"
                domain
            }

            domain = _domain

            val _protocol = address.protocol
            val replacement = _protocol.lowercase()

            url = url.replaceFirst(_protocol, replacement, ignoreCase = true)

            // Require a known public suffix, also trying with a "www." prefix
            try {
                if (!isEmail) {
                    // publicSuffix() returns null for an unknown suffix; !! turns that into an
                    // exception caught below.
                    InternetDomainName.from(host).publicSuffix()!!
                }
            } catch (e: Exception) {
                try {
                    InternetDomainName.from("www.$host").publicSuffix()!!
                } catch (e: Exception) {
                    valid = false
                    val fallbackKind = UrlKind.EMAIL
                }
            }

            println("URL_FORMATTER $url --> $valid")
        }
    }
}
