package com.pelsanix.linkprotector

import content.ContentBinding
import org.kodein.type.TypeReference

/**
 * A concrete subclass keeps ContentBinding readable at runtime for Kodein.
 */
class TypeTokenThirtyNine : TypeReference<ContentBinding>()
