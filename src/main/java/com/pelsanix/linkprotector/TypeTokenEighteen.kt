package com.pelsanix.linkprotector

import auth.AuthViewModelFactory
import org.kodein.type.TypeReference

/**
 * A concrete subclass lets Kodein read AuthViewModelFactory at runtime.
 */
class TypeTokenEighteen : TypeReference<AuthViewModelFactory>()
