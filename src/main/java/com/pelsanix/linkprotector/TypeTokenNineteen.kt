package com.pelsanix.linkprotector

import remote.ViewModelFactory
import org.kodein.type.TypeReference

/**
 * Captures remote.ViewModelFactory, which differs from viewmodel.ViewModelFactory.
 */
class TypeTokenNineteen : TypeReference<ViewModelFactory>()
