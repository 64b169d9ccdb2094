/*
 * Names the two auth steps; new UI state starts at Phone.
 */
package com.solnera.core.ui.phoneauth

enum class PhoneAuthStep { Phone, Code }
