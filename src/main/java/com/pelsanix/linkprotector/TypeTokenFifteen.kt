/*
 * Subclassing TypeReference captures PermissionCheckViewModelFactory as a runtime type token, so
 * Kodein can bind and resolve it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCheckViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenFifteen : TypeReference<PermissionCheckViewModelFactory>()
