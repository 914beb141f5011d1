/*
 * Subclassing TypeReference captures app.remote ViewModelFactory as a runtime type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.remote.ViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenNineteen : TypeReference<ViewModelFactory>()
