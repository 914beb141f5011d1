/*
 * Subclassing TypeReference captures Any as a runtime type token for Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import org.kodein.type.TypeReference

class ObjectTypeTokenTwo : TypeReference<Any>()
