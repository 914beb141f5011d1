/*
 * Subclassing TypeReference captures UrlShortenerViewModelFactory as a runtime type token for
 * Kodein.
 */
package com.pelsanix.linkprotector

import app.urlshortener.viewmodel.UrlShortenerViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenFive : TypeReference<UrlShortenerViewModelFactory>()
