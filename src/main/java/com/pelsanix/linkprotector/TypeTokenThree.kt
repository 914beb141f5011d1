/*
 * Subclassing TypeReference captures HistoryViewModelFactory as a runtime type token for Kodein
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import app.history.HistoryViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenThree : TypeReference<HistoryViewModelFactory>()
