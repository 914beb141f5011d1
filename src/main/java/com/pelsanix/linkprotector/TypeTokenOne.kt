/*
 * Subclassing TypeReference captures ShortenerViewModelFactory as a runtime type token for Kodein
 * bindings.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.shortener.viewmodel.ShortenerViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenOne : TypeReference<ShortenerViewModelFactory>()
