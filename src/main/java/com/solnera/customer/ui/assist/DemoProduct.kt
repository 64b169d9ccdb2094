/*
 * A named product whose price is kept as display text, not as a number.
 */
package com.solnera.customer.ui.assist

data class DemoProduct(val name: String, val price: String)
