/*
 * Clears every table through the dispatcher's secondary target, which must be a DatabaseHelper.
 */
package app.auth

import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class ClearDatabaseCoroutine(
    private val viewModel: AuthViewModel
) {
    operator fun invoke() {

        val db = viewModel.dispatcher.secondary
        (db as DatabaseHelper).clearAllTables()

    }
}
