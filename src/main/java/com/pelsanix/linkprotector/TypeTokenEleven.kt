/*
 * Subclassing TypeReference captures ContactUsRepository as a runtime type token for Kodein.
 */
package com.pelsanix.linkprotector

import app.repository.ContactUsRepository
import org.kodein.type.TypeReference

class TypeTokenEleven : TypeReference<ContactUsRepository>()
