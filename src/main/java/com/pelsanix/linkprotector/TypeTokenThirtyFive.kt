/*
 * Subclassing TypeReference captures ui.viewmodel ViewModelFactory as a runtime type token for
 * Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import ui.viewmodel.ViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenThirtyFive : TypeReference<ViewModelFactory>()
