/*
 * Subclassing TypeReference captures ContentBinding as a runtime type token for Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import viewbinding.ContentBinding
import org.kodein.type.TypeReference

class TypeTokenThirtyNine : TypeReference<ContentBinding>()
