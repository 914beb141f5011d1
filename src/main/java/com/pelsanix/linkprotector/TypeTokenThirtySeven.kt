/*
 * Subclassing TypeReference captures CallerViewModelFactory as a runtime type token for Kodein
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.viewmodel.CallerViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenThirtySeven : TypeReference<CallerViewModelFactory>()
