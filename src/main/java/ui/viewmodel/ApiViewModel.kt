/*
 * Exposes on-device URL detection to the UI through LiveData. performDetection sets loading on the
 * calling thread and scans the text on the Default dispatcher. It then posts the found entries, a
 * success flag, any error text, and finally loading false.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.sync.BaseViewModel
import app.api.CallerInterface
import app.shortener.viewmodel.FavoriteViewHolder
import app.url.UrlMatcher
import app.url.UrlNormalizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApiViewModel(favoriteViewHolder: FavoriteViewHolder, callerInterface: CallerInterface) : BaseViewModel(callerInterface) {

    val resultLiveData = MutableLiveData<Any>()

    val isLoading = MutableLiveData<Boolean>()
    val isSuccessful = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Bulk detection, done on the device: every word of [text] that reads as a web address is
     * listed once, in the order it first appears.
     */
    fun performDetection(text: String) {
        // This is set with value, so the caller must be on the main thread. Updates from the
        // background use postValue.
        isLoading.value = true
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val found = LinkedHashMap<String, UrlNormalizer>()
                for (word in text.split(Regex("\\s+"))) {
                    // Surrounding quotes, brackets and separators are trimmed from both ends. For
                    // example, "(example.com)," becomes "example.com".
                    val candidate = word.trim('"', '\'', '(', ')', '[', ']', '<', '>', ',', ';')
                    if (candidate.isEmpty()) continue
                    val match = UrlMatcher().match(candidate)
                    // Emails are skipped. Entries are keyed by the matched url, so two words that
                    // match the same url are listed once.
                    if (match.valid && !match.isEmail && !found.containsKey(match.url)) {
                        found[match.url] = match
                    }
                }
                resultLiveData.postValue(ArrayList(found.values))
                // Success is true only when at least one address was found. Text with no addresses
                // reports false without any error.
                isSuccessful.postValue(found.isNotEmpty())
            } catch (e: Exception) {
                errorMessage.postValue(e.message ?: e.toString())
                isSuccessful.postValue(false)
            } finally {
                // Runs after both success and failure, so loading is cleared in every case.
                isLoading.postValue(false)
            }
        }
    }
}
