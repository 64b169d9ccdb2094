/*
 * Names the six tabs of the home area, in declaration order.
 */
package com.solnera.customer.ui.home

enum class HomeTab {
  Home,

  Market,

  Messages,

  Trips,

  Services,

  Profile,
}
