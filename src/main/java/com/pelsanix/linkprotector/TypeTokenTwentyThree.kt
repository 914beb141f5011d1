/*
 * Subclassing TypeReference captures SiteManagerViewModelFactory as a runtime type token for
 * Kodein bindings and lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.sitemanager.data.SiteManagerViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenTwentyThree : TypeReference<SiteManagerViewModelFactory>()
