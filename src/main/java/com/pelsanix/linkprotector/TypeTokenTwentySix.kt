/*
 * Subclassing TypeReference captures DetectionViewModel as a runtime type token, so Kodein can
 * bind and resolve it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModel
import org.kodein.type.TypeReference

class TypeTokenTwentySix : TypeReference<DetectionViewModel>()
