/*
 * Subclassing TypeReference captures PrefsManager as a runtime type token for Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.di.PrefsManager
import org.kodein.type.TypeReference

class TypeTokenThirtyTwo : TypeReference<PrefsManager>()
