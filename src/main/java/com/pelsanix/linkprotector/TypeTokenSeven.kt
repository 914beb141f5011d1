/*
 * Subclassing TypeReference captures ConfigModel as a runtime type token for Kodein.
 */
package com.pelsanix.linkprotector

import config.ConfigModel
import org.kodein.type.TypeReference

class TypeTokenSeven : TypeReference<ConfigModel>()
