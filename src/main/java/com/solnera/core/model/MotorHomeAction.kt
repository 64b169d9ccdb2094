/*
 * Closed set of three action values: Assist, Transfer and Track.
 */
package com.solnera.core.model

enum class MotorHomeAction {
    Assist,

    Transfer,

    Track,
}
