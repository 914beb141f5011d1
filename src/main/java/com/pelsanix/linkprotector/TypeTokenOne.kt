package com.pelsanix.linkprotector

import app.shortener.viewmodel.ShortenerViewModelFactory
import org.kodein.type.TypeReference

/**
 * A concrete subclass lets Kodein read ShortenerViewModelFactory at runtime.
 */
class TypeTokenOne : TypeReference<ShortenerViewModelFactory>()
