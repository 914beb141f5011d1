/*
 * View model for the shortener screen with no members of its own; it passes the caller to
 * BaseViewModel as caller2.
 */
package app.urlshortener.viewmodel

import app.data.BaseRepository
import app.network.callback.CallerInterface
import app.network2.NetworkCallbacks
import app.sync.BaseViewModel

class UrlShortenerViewModel(
	networkCallbacks: NetworkCallbacks,
	val callerInterface: CallerInterface,
	dataRepository: BaseRepository,
): BaseViewModel(
	caller2 = callerInterface,
	dataRepository = dataRepository
) {}
