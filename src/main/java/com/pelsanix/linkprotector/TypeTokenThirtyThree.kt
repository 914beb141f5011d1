/*
 * Subclassing TypeReference captures FavoritesViewModelFactory as a runtime type token for Kodein
 * bindings and lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.favorites2.FavoritesViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenThirtyThree : TypeReference<FavoritesViewModelFactory>()
