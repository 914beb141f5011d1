package com.pelsanix.linkprotector

import app.network.ApiClient
import org.kodein.type.TypeReference

/**
 * Another distinct class whose type argument is ApiClient.
 */
class TypeTokenThirtyOne : TypeReference<ApiClient>()
