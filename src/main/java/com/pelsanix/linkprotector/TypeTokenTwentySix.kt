package com.pelsanix.linkprotector

import detection.DetectionViewModel
import org.kodein.type.TypeReference

/**
 * Captures DetectionViewModel itself, not a factory for it.
 */
class TypeTokenTwentySix : TypeReference<DetectionViewModel>()
