// Stand-in of the app's backend (not to be had here): what it keeps, in memory, for as long as the
// server runs: devices, one-time codes, users and sessions, synced favorites and sites, short
// links, payment attempts, feedback and scanned articles.
package backend

import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryAdapterItem
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackApiResponse
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.ArticleByScanIdResponse
import java.security.SecureRandom

/** An answer the server refuses with: responseCode [code], status false, desc [message]. */
class Refusal(val code: Int, message: String) : Exception(message)

class Device(val uid: String, val encryptionKey: String, val licenseKey: String)

class User(val uid: String, val email: String) {
    var token = ""
    var loginDate = 0L
    var encryptionKey = ""
}

class ShortLink(val path: String, val destination: String, val owner: String, val createdOn: Long, val scanResult: String) {
    var active = true
    var clicks = 0
    var lastClick = 0L
}

/** One user's synced items: each item and each delete carries the counter value of its change. */
class SyncLog<T> {
    var counter = 0L
    val items = LinkedHashMap<String, Pair<Long, T>>()
    val deleted = LinkedHashMap<String, Pair<Long, Long>>()
}

class SyncResult<T>(val deletes: List<String>, val lastSyncID: String, val updates: List<T>, val reset: Boolean)

class BackendStore(private val clock: () -> Long = System::currentTimeMillis) {
    private class Code(val code: String, val expires: Long, var misses: Int = 0)

    private val random = SecureRandom()
    private val devices = HashMap<String, Device>()
    private val codes = HashMap<String, Code>()
    private val users = HashMap<String, User>()
    private val sessions = HashMap<String, User>()
    private val syncLogs = HashMap<String, SyncLog<*>>()
    private val links = LinkedHashMap<String, ShortLink>()
    private val purchases = ArrayList<TransactionHistoryAdapterItem>()
    private val feedback = ArrayList<FeedbackApiResponse>()
    private val articles = HashMap<String, ArticleByScanIdResponse>()
    private val notificationTokens = HashMap<String, String>()
    private var messages = 0L

    fun hex(bytes: Int): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    /** The ids of a device, issued on its first activation and the same ever after. */
    @Synchronized
    fun device(key: String): Device = devices.getOrPut(key) {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val licence = (1..4).joinToString("-", "LP-") { (1..4).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("") }
        Device("d-" + hex(8), hex(32), licence)
    }

    /** A new 4-digit code for the email, valid for [CODE_LIFE] ms; returns the message number. */
    @Synchronized
    fun issueCode(email: String): Long {
        val code = "%04d".format(random.nextInt(10_000))
        codes[email] = Code(code, clock() + CODE_LIFE)
        println("[backend] OTP for $email: $code")
        return ++messages
    }

    /** The code that is valid for the email now, if any. */
    @Synchronized
    fun lastCode(email: String): String? = codes[email.trim().lowercase()]?.takeIf { it.expires > clock() }?.code

    /** Checks a code and spends it: a wrong one counts, five wrong ones void it. */
    @Synchronized
    fun checkCode(email: String, code: String) {
        val issued = codes[email] ?: throw Refusal(400, "No code was sent to $email; ask for one first")
        when {
            issued.expires <= clock() -> {
                codes.remove(email)
                throw Refusal(400, "This code has expired; ask for a new one")
            }
            issued.code != code.trim() -> {
                if (++issued.misses >= 5) codes.remove(email)
                throw Refusal(400, if (issued.misses >= 5) "Too many wrong codes; ask for a new one" else "Wrong code")
            }
        }
        codes.remove(email)
    }

    /** Signs the email's user in (making the user on the first sign-in) with a new bearer token. */
    @Synchronized
    fun login(email: String, encryptionKey: String): User {
        val user = users.getOrPut(email) { User("u-" + hex(8), email) }
        sessions.remove(user.token)
        user.token = hex(24)
        user.loginDate = clock()
        if (encryptionKey.isNotBlank()) user.encryptionKey = encryptionKey
        sessions[user.token] = user
        return user
    }

    @Synchronized
    fun user(token: String?): User? = token?.let { sessions[it] }

    /** The messaging token of a user or device uid. */
    @Synchronized
    fun setNotificationToken(owner: String, token: String) {
        notificationTokens[owner] = token
    }

    @Synchronized
    fun notificationToken(owner: String): String? = notificationTokens[owner]

    /**
     * Merges a client's changes into the user's [kind] log and returns the changes since the
     * client's lastSyncID, its own included (the app marks an item synced only when the reply
     * holds it): an item wins by the newer lastModified, a delete wins over older changes. A
     * client that never synced (blank lastSyncID) or a lastSyncID the server never issued (not a
     * number, or ahead of its counter) gets reset with the whole set (the app inserts only then).
     */
    @Synchronized
    fun <T> sync(
        kind: String, user: User, lastSyncID: String?, updates: List<T>, deletes: List<String>,
        id: (T) -> String, modified: (T) -> Long
    ): SyncResult<T> {
        @Suppress("UNCHECKED_CAST")
        val log = syncLogs.getOrPut(kind + ":" + user.uid) { SyncLog<T>() } as SyncLog<T>
        val since = lastSyncID?.trim()?.takeIf { it.isNotEmpty() }?.let { it.toLongOrNull() ?: -1L } ?: -1L
        val reset = since < 0 || since > log.counter
        val back = HashSet<String>()
        for (item in updates) {
            val key = id(item)
            if (key.isBlank()) continue
            val have = log.items[key]
            val gone = log.deleted[key]
            if (have != null && modified(have.second) > modified(item) || gone != null && gone.second >= modified(item)) {
                back += key
            } else {
                log.items[key] = ++log.counter to item
                log.deleted.remove(key)
            }
        }
        for (key in deletes.filter { it.isNotBlank() }) {
            log.items.remove(key)
            log.deleted[key] = ++log.counter to clock()
        }
        fun wanted(key: String, seq: Long) = seq > since || key in back
        return if (reset) SyncResult(emptyList(), log.counter.toString(), log.items.values.map { it.second }, true)
        else SyncResult(
            log.deleted.filter { wanted(it.key, it.value.first) }.keys.toList(),
            log.counter.toString(),
            log.items.filter { wanted(it.key, it.value.first) }.values.map { it.second },
            false
        )
    }

    /** Stores a short link under the path asked for, or under a new random one. */
    @Synchronized
    fun shorten(owner: User, path: String, destination: String, scanResult: String): ShortLink {
        val chosen = path.ifBlank {
            val alphabet = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
            generateSequence { (1..6).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("") }.first { it !in links }
        }
        if (chosen in links) throw Refusal(400, "The short name $chosen is taken; choose another")
        return ShortLink(chosen, destination, owner.uid, clock(), scanResult).also { links[chosen] = it }
    }

    @Synchronized
    fun links(owner: User): List<ShortLink> = links.values.filter { it.owner == owner.uid }.sortedByDescending { it.createdOn }

    @Synchronized
    fun setActive(owner: User, path: String, active: Boolean): ShortLink {
        val link = links[path]?.takeIf { it.owner == owner.uid } ?: throw Refusal(400, "You have no short link $path")
        link.active = active
        return link
    }

    /** The destination of an active short link, counting the click; null when none is active. */
    @Synchronized
    fun click(path: String): String? = links[path]?.takeIf { it.active }?.let {
        it.clicks++
        it.lastClick = clock()
        it.destination
    }

    @Synchronized
    fun recordPurchase(item: TransactionHistoryAdapterItem) {
        purchases += item
    }

    @Synchronized
    fun purchases(user: User): List<TransactionHistoryAdapterItem> = purchases.filter { it.uid == user.uid }

    @Synchronized
    fun addFeedback(item: FeedbackApiResponse) {
        feedback += item
    }

    /** The feedback received so far, oldest first. */
    @Synchronized
    fun feedback(): List<FeedbackApiResponse> = feedback.toList()

    @Synchronized
    fun saveArticle(scanId: String, article: ArticleByScanIdResponse) {
        articles[scanId] = article
    }

    @Synchronized
    fun article(scanId: String): ArticleByScanIdResponse? = articles[scanId]

    companion object {
        const val CODE_LIFE = 10 * 60 * 1000L
    }
}
