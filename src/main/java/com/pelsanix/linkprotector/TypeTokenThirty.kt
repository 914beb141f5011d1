/*
 * Subclassing TypeReference captures SessionManager as a runtime type token for Kodein.
 */
package com.pelsanix.linkprotector

import session.SessionManager
import org.kodein.type.TypeReference

class TypeTokenThirty : TypeReference<SessionManager>()
