/*
 * Subclassing TypeReference keeps DatabaseHelper as a runtime type token for Kodein bindings and
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import org.kodein.type.TypeReference

class DatabaseHelperTypeTokenEight : TypeReference<DatabaseHelper>()
