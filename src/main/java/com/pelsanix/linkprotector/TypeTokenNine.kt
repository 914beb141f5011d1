/*
 * Subclassing TypeReference captures FeedbackViewModelFactory as a runtime type token for Kodein.
 */
package com.pelsanix.linkprotector

import app.feedback.FeedbackViewModelFactory
import org.kodein.type.TypeReference

class TypeTokenNine : TypeReference<FeedbackViewModelFactory>()
