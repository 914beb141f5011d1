package app.shortener.viewmodel

import app.network.ApiClient

/**
 * The shortener's repository: the client its calls go through, set by the factory.
 */
class FavoriteViewHolder {
    lateinit var apiClient: ApiClient
}
