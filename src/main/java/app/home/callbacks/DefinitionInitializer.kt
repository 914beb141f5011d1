package app.home.callbacks

import app.di.LinkProtectorUtils
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.DefinitionUpdateResponse
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse

/**
 * Stores the initial definition response: dictionary, domains and result colors.
 */
class DefinitionInitializer(
    private val responses: HashMap<String, Pair<*, *>>,
    private val activity: HomeActivity
) {

    /**
     * Saves the dictionary, inserts the converted domains and the result colors,
     * and marks the initial definition as stored.
     */
    suspend fun initialize() {
        // Retrieve the initial definition payload from the response wrapper
        val response =
            responses["detection/initialDefinition"]?.second as BaseResponse<DefinitionUpdateResponse>
        // When data is null, empty lists are still inserted and INIT_DEF is still set to true.
        val data = response.data

        // Persist the dictionary
        data?.dictionary?.apply {
            // An existing dictionary is kept when the response carries none.
            activity.prefs.saveDictionary(this)
        }

        // Convert the domains and insert them into the local database
        val domains = LinkProtectorUtils.convertDomains(response.data?.domains ?: arrayListOf(), activity.prefs)
        // Runs on whatever dispatcher the caller launched this in; HomeResponseHandler uses
        // Dispatchers.IO.
        activity.viewModel.insertDomains(domains)

        // Insert the result colors
        activity.viewModel.insertResultColors(response.data?.resultColors ?: arrayListOf())

        // Mark the initial definition as stored
        activity.prefs.editor.putBoolean("INIT_DEF", true).apply()

        activity.prefs.getDictionaryEntry(
            "high_spam_report", "hi")
        response.toString()
    }
}
