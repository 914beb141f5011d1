/*
 * Subclassing TypeReference captures AuthViewModelFactory as a runtime type token for Kodein
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.auth.AuthViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenEighteen : TypeReference<AuthViewModelFactory>()
