/*
 * Subclassing TypeReference captures InterstitialAdManager as a runtime type token for Kodein
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.ads.InterstitialAdManager
import org.kodein.type.TypeReference

class TypeTokenSeventeen : TypeReference<InterstitialAdManager>()
