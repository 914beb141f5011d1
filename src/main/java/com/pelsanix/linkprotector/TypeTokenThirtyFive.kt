package com.pelsanix.linkprotector

import viewmodel.ViewModelFactory
import org.kodein.type.TypeReference

/**
 * Captures viewmodel.ViewModelFactory, which differs from remote.ViewModelFactory.
 */
class TypeTokenThirtyFive : TypeReference<ViewModelFactory>()
