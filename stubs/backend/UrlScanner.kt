// Stand-in of the app's backend (not to be had here): how it rates a URL for detection/quickScan
// and detection/scanUrl. Only pages of this server itself are fetched; any other URL is rated
// from its text alone, with no connection and no name lookup.
package backend

import com.pelsanix.linkprotector.core.detection.payload.articleviewer.Article
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.Redirect
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * The four levels of a rating. The names are those of the app's verdict.ScanVerdict (in this
 * order: ordinal 0..3 picks DefaultResultColor, CautionColor, AlertColor, DangerColor);
 * scanResult names those of app.detection.ScanResult, dismissAction those of
 * app.quickscan.DismissAction (ordinal 0 trusts the site, 2 clicks the card's action, 1 and 3 do
 * nothing).
 */
enum class Verdict(
    val scanResult: String, val key: String, val dismissAction: String, val dismissText: String,
    val timeout: Int, val vibration: Int
) {
    SAFE("RESULT_SAFE", "safe", "DISMISS", "qs_dismiss_back", 5, 0),
    CAUTION("RESULT_CAUTION", "caution", "TRUST", "qs_dismiss_trust", 10, 150),
    ALERT("RESULT_ALERT", "alert", "TRUST", "qs_dismiss_trust", 15, 300),
    DANGER("RESULT_DANGER", "danger", "NONE", "qs_dismiss_back", 0, 600)
}

/** One thing the rating noticed; weight > 0 counts against the site, < 0 for it. */
class Finding(val key: String, val text: String, val weight: Int)

class Rating(
    val url: String, val host: String, val scheme: String?, val ipAddress: Boolean,
    val government: Boolean, val adult: Boolean, val malware: Boolean, val phishing: Boolean,
    val listed: Boolean, val findings: List<Finding>, val score: Int, val verdict: Verdict
)

/** What a fetched page says about itself. */
class Page(
    val title: String, val description: String, val keywords: String, val links: List<String>,
    val social: List<String>, val article: Boolean, val adult: Boolean, val featureImage: String,
    val articleList: List<Article>
)

/** The hops from the first URL to the last, and the last page when it could be fetched. */
class Trail(val hops: List<Redirect>, val page: Page?, val tooMany: Boolean)

class UrlScanner(private val data: BackendData, private val ownPort: () -> Int) {

    /** Rates a URL from its text, the blocklist and what the scan found on the way. */
    fun assess(url: String, redirects: Int = 0, tooMany: Boolean = false, page: Page? = null): Rating {
        val raw = url.trim()
        val scheme = Regex("^([a-zA-Z][a-zA-Z0-9+.-]*)://").find(raw)?.groupValues?.get(1)?.lowercase()
        val uri = try { URI(if (scheme != null) raw else "http://$raw") } catch (e: Exception) { null }
        val authority = raw.substringAfter("://").substringBefore('/').substringBefore('?').substringBefore('#')
        val host = (uri?.host ?: authority.substringAfterLast('@').let {
            if (it.startsWith("[")) it.substringBefore(']') + "]" else it.substringBefore(':')
        }).lowercase().trimEnd('.')
        val ip = Regex("^\\d{1,3}(\\.\\d{1,3}){3}$").matches(host) || Regex("^\\d+$").matches(host) || host.startsWith("[") || ':' in host
        val loopback = host == "localhost" || host.startsWith("127.") || host == "[::1]" || host == "::1"
        val labels = host.split('.')
        val government = Regex("(^|\\.)(gov|mil)$|\\.(gov|gob|gouv)\\.[a-z]{2}$").containsMatchIn(host)
        val listing = if (ip) null else data.listingOf(host)
        val port = uri?.port ?: -1
        val rest = raw.substringAfter(authority, "").lowercase()

        val findings = ArrayList<Finding>()
        when (scheme) {
            null -> {}
            "https" -> findings += Finding("HTTPS", "Uses a secure connection (HTTPS)", 0)
            "http" -> findings += Finding("HTTP", "No secure connection (plain HTTP)", 1)
            else -> findings += Finding("SCHEME", "Unusual address type ($scheme)", 2)
        }
        if (ip && !loopback) findings += Finding("IP_HOST", "The address is a bare IP number", 2)
        if ('@' in authority) findings += Finding("USERINFO", "The address hides its real host behind '@'", 2)
        if (labels.any { it.startsWith("xn--") }) findings += Finding("PUNYCODE", "The name uses look-alike letters (punycode)", 2)
        if (port != -1 && port != 80 && port != 443 && !loopback) findings += Finding("PORT", "Unusual port $port", 1)
        if (!ip && labels.size > 4) findings += Finding("SUBDOMAINS", "Many subdomains", 1)
        if (!ip && labels.dropLast(1).lastOrNull().orEmpty().count { it == '-' } >= 3) findings += Finding("HYPHENS", "Many hyphens in the name", 1)
        val words = data.definitions.keywords.filter { host.contains(it) || rest.contains(it) }
        if (words.isNotEmpty()) findings += Finding("KEYWORDS", "Words often used in phishing: " + words.joinToString(" / "), minOf(2, words.size))
        if (raw.length > 200) findings += Finding("LONG", "Very long address", 1)
        if (tooMany) findings += Finding("REDIRECT_LOOP", "Too many redirects", 2)
        else if (redirects > 3) findings += Finding("REDIRECTS", "Many redirects ($redirects)", 1)
        when (listing?.category) {
            "malware" -> findings += Finding("MALWARE", "Listed as spreading malware", 5)
            "phishing" -> findings += Finding("PHISHING", "Listed as a phishing site", 5)
            "spam" -> findings += Finding("SPAM", "Listed for spam", 3)
        }
        val adult = listing?.category == "adult" || page?.adult == true
        if (adult) findings += Finding("ADULT", "Adult content", 1)
        if (government && scheme == "https") findings += Finding("GOVERNMENT", "Government site", -1)
        if (findings.none { it.weight > 0 }) findings += Finding("CLEAN", "No warning signs found", 0)

        val malware = listing?.category == "malware"
        val phishing = listing?.category == "phishing" || (words.isNotEmpty() && (ip || '@' in authority))
        val score = maxOf(0, findings.sumOf { it.weight })
        val verdict = when {
            malware || phishing || score >= 5 -> Verdict.DANGER
            score >= 3 -> Verdict.ALERT
            score >= 1 -> Verdict.CAUTION
            else -> Verdict.SAFE
        }
        return Rating(raw, host, scheme, ip, government, adult, malware, phishing, listing != null, findings, score, verdict)
    }

    /** Whether a URL points at this server (the only place a scan connects to). */
    fun isOwn(url: String): Boolean = try {
        val u = URI(url)
        u.scheme == "http" && (u.host == "127.0.0.1" || u.host == "localhost") && u.port == ownPort()
    } catch (e: Exception) {
        false
    }

    /**
     * Follows the URL hop by hop (3xx Location and meta refresh) while it stays on this server,
     * up to [MAX_HOPS]. A URL elsewhere ends the trail without being fetched; its status is the
     * one the client reported for the first URL, or 0 for a later hop.
     */
    fun follow(start: String, reportedCode: Int): Trail {
        val hops = ArrayList<Redirect>()
        var url = start
        while (hops.size < MAX_HOPS) {
            if (!isOwn(url)) {
                hops += Redirect(if (hops.isEmpty()) reportedCode else 0, url)
                return Trail(hops, null, false)
            }
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            try {
                val code = connection.responseCode
                hops += Redirect(code, url)
                val location = connection.getHeaderField("Location")
                if (code in 300..399 && location != null) {
                    url = URL(URL(url), location).toString()
                    continue
                }
                if (code != 200) return Trail(hops, null, false)
                val html = connection.inputStream.use { it.readNBytes(512 * 1024) }.toString(Charsets.UTF_8)
                val refresh = metaTags(html).firstOrNull { it["http-equiv"].equals("refresh", true) }
                    ?.get("content")?.let { Regex("url\\s*=\\s*['\"]?([^'\">]+)", RegexOption.IGNORE_CASE).find(it)?.groupValues?.get(1) }
                if (refresh != null) {
                    url = URL(URL(url), refresh.trim()).toString()
                    continue
                }
                return Trail(hops, parse(url, html), false)
            } finally {
                connection.disconnect()
            }
        }
        return Trail(hops, null, true)
    }

    /** The title, meta data, links, social profiles and article of a page. */
    fun parse(url: String, html: String): Page {
        val metas = metaTags(html)
        fun meta(name: String) = metas.firstOrNull { it["name"].equals(name, true) || it["property"].equals(name, true) }?.get("content").orEmpty()
        fun absolute(href: String) = try { URL(URL(url), unescape(href)).toString() } catch (e: Exception) { null }
        val hrefs = Regex("<a\\s[^>]*>", RegexOption.IGNORE_CASE).findAll(html)
            .mapNotNull { attributes(it.value)["href"]?.let(::absolute) }
            .filter { it.startsWith("http://") || it.startsWith("https://") }
            .distinct().toList()
        val social = hrefs.filter { href ->
            val host = try { URI(href).host.orEmpty().removePrefix("www.") } catch (e: Exception) { "" }
            SOCIAL_HOSTS.any { host == it || host.endsWith(".$it") }
        }
        val body = Regex("<article\\b.*?</article>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)?.value
            ?: Regex("<body\\b.*</body>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)?.value ?: html
        val articleList = Regex("<(h[1-3]|p)\\b[^>]*>(.*?)</\\1>|<img\\b[^>]*>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            .findAll(body).mapNotNull { m ->
                if (m.value.startsWith("<img", true)) attributes(m.value)["src"]?.let(::absolute)?.let { Article(it, "IMAGE") }
                else text(m.groupValues[2]).takeIf { it.isNotEmpty() }?.let { Article(it, if (m.groupValues[1].startsWith("h", true)) "HEADING" else "PARAGRAPH") }
            }.toList()
        val rating = meta("rating").lowercase()
        return Page(
            title = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)?.groupValues?.get(1)?.let(::text).orEmpty(),
            description = meta("description"),
            keywords = meta("keywords"),
            links = hrefs - social.toSet(),
            social = social,
            article = meta("og:type").equals("article", true) || Regex("<article\\b", RegexOption.IGNORE_CASE).containsMatchIn(html),
            adult = rating == "adult" || rating.startsWith("rta-"),
            featureImage = meta("og:image").takeIf { it.isNotEmpty() }?.let(::absolute) ?: articleList.firstOrNull { it.type == "IMAGE" }?.text.orEmpty(),
            articleList = articleList
        )
    }

    private fun metaTags(html: String) =
        Regex("<meta\\s[^>]*>", RegexOption.IGNORE_CASE).findAll(html).map { attributes(it.value) }.toList()

    private fun attributes(tag: String): Map<String, String> =
        Regex("([a-zA-Z][\\w:-]*)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)").findAll(tag)
            .associate { it.groupValues[1].lowercase() to unescape(it.groupValues[2].trim('"', '\'')) }

    private fun text(html: String) = unescape(html.replace(Regex("<[^>]*>"), " ")).replace(Regex("\\s+"), " ").trim()

    private fun unescape(s: String) = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&")

    companion object {
        const val MAX_HOPS = 10
        val SOCIAL_HOSTS = listOf(
            "facebook.com", "twitter.com", "x.com", "instagram.com", "linkedin.com", "youtube.com",
            "tiktok.com", "t.me", "pinterest.com", "reddit.com"
        )
    }
}
