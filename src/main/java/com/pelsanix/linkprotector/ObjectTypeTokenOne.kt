package com.pelsanix.linkprotector

import org.kodein.type.TypeReference

/**
 * Captures Any, the top type, rather than a specific class.
 */
class ObjectTypeTokenOne : TypeReference<Any>()
