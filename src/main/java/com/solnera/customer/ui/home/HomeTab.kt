package com.solnera.customer.ui.home

public enum class HomeTab {
  Home,

  Market,

  Messages,

  Trips,

  Services,

  Profile,
}
