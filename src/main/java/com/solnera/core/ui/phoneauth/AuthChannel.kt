/*
 * Lists the two sign-in channels; new UI state starts on Phone.
 */
package com.solnera.core.ui.phoneauth

enum class AuthChannel { Phone, Email }
