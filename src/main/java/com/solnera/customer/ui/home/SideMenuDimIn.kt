/*
 * Drives the shared dim Animatable up to 0.42 with the given spring. As a suspend function value
 * it can be passed straight to a coroutine launcher, and it ignores the scope it receives.
 */
package com.solnera.customer.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec

import kotlinx.coroutines.CoroutineScope

/** Animates the side-menu dim up to its open value. */
internal class SideMenuDimIn(
    private val dim: Animatable<Float, AnimationVector1D>,
    private val springSpec: SpringSpec<Float>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the spring settles, or until another animateTo on the same Animatable cancels
    // it.
    dim.animateTo(targetValue=0.42f, animationSpec=springSpec)
  }
}
