/*
 * Subclassing TypeReference captures ApiClient as a runtime type token for Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.network.ApiClient
import org.kodein.type.TypeReference

class TypeTokenTen : TypeReference<ApiClient>()
