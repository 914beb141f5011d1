/*
 * Subclassing TypeReference captures Context as a runtime type token for Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.pelsanix.linkprotector

import android.content.Context
import org.kodein.type.TypeReference

class ContextTypeToken : TypeReference<Context>()
