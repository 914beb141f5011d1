/*
 * Subclassing TypeReference captures InjectedDependency as a runtime type token for Kodein.
 */
package com.pelsanix.linkprotector

import injected.InjectedDependency
import org.kodein.type.TypeReference

class TypeTokenTwentyEight : TypeReference<InjectedDependency>()
