// Stand-in of the app's backend (not to be had here): the data it answers from, read from
// stubs/backend/blocklist.txt and stubs/backend/definitions.json.
package backend

import com.google.gson.Gson
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.Dictionary
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.Domain
import com.pelsanix.linkprotector.core.splash.model.activate.response.VideoConfig
import com.pelsanix.linkprotector.database.tables.ResultColorTable
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset

/** One blocklist line: the host (and its subdomains), its category and the time it was added. */
class Listing(val host: String, val category: String, val added: Long)

/** A notification of the data file; audience is "all", "guest" (nobody signed in) or "user". */
class NotificationDef(
    val id: String, val audience: String, val category: String, val action: String,
    val url: String, val title: String, val desc: String, val validDays: Int
)

/** definitions.json as Gson reads it. */
class Definitions(
    val minVersionCode: Int,
    val videoConfig: List<VideoConfig>,
    val keywords: List<String>,
    val resultColors: List<ResultColorTable>,
    val dictionary: List<Dictionary>,
    val notifications: List<NotificationDef>,
    val packs: Map<String, List<String>>
)

class BackendData(val listings: List<Listing>, val definitions: Definitions) {

    /** The listing of a host: the host itself or the nearest parent domain on the list. */
    fun listingOf(host: String): Listing? =
        listings.firstOrNull { host == it.host || host.endsWith("." + it.host) }

    /** The English text of a dictionary entry (the id itself when the entry is missing). */
    fun text(stringId: String): String =
        definitions.dictionary.firstOrNull { it.stringId == stringId }?.en ?: stringId

    /** The colours of a scan result as ARGB: background, text, adult. */
    fun colors(scanResult: String): Triple<Long, Long, Long> {
        val row = definitions.resultColors.first { it.scanResult == scanResult }
        return Triple(argb(row.bgColor), argb(row.textColor), argb(row.adultColor))
    }

    /** The blocklist as the app's definition domains, each with what a quick scan would say. */
    fun domains(scanner: UrlScanner): List<Domain> = listings.map { listing ->
        val rating = scanner.assess(listing.host)
        val verdict = rating.verdict
        Domain(
            rating.adult, verdict == Verdict.DANGER, "qs_close", verdict.dismissAction,
            verdict.dismissText, listing.host, rating.government, listing.added, listing.added,
            rating.malware, rating.findings.filter { it.weight > 0 }.joinToString(",") { it.text },
            rating.phishing, "qs_sub_" + verdict.key, "qs_title_" + verdict.key, 0,
            verdict.scanResult, verdict != Verdict.SAFE, verdict.timeout
        )
    }.sortedBy { it.lastSync }

    companion object {
        /** "#AARRGGBB" (or "#RRGGBB", opaque) as an ARGB Long in the low 32 bits. */
        fun argb(color: String): Long {
            val hex = color.removePrefix("#")
            return if (hex.length == 6) 0xFF000000L or hex.toLong(16) else hex.toLong(16)
        }

        /**
         * Reads the data files. They are looked up in this order: the folder named by the system
         * property `backend.data`; the class path (`backend/<name>`, when stubs/backend is a
         * resource root); `stubs/backend/<name>` under the working directory or one of its
         * parents (Maven and tools/start run in the project folder).
         */
        fun load(): BackendData {
            val listings = read("blocklist.txt").lines()
                .map { it.substringBefore('#').trim() }
                .filter { it.isNotEmpty() }
                .map { line ->
                    val (host, category, day) = line.split(Regex("\\s+"))
                    Listing(host.lowercase(), category, LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                }
            val definitions = Gson().fromJson(read("definitions.json"), Definitions::class.java)
            return BackendData(listings, definitions)
        }

        private fun read(name: String): String {
            System.getProperty("backend.data")?.let { dir ->
                val file = File(dir, name)
                if (file.isFile) return file.readText()
            }
            BackendData::class.java.classLoader?.getResourceAsStream("backend/$name")?.use {
                return it.readBytes().toString(Charsets.UTF_8)
            }
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                val file = File(dir, "stubs/backend/$name")
                if (file.isFile) return file.readText()
                dir = dir.parentFile
            }
            throw IllegalStateException("backend data file $name not found (set -Dbackend.data=<folder>)")
        }
    }
}
