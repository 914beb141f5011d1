package com.pelsanix.linkprotector

import app.network.ApiClient
import org.kodein.type.TypeReference

/**
 * Another separate class whose type argument is ApiClient.
 */
class TypeTokenEight : TypeReference<ApiClient>()
