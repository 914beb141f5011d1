package com.pelsanix.linkprotector

import permissions.PermissionCheckViewModelFactory
import org.kodein.type.TypeReference

/**
 * A concrete subclass lets Kodein read PermissionCheckViewModelFactory at runtime.
 */
class TypeTokenFifteen : TypeReference<PermissionCheckViewModelFactory>()
