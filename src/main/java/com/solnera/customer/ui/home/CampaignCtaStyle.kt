/*
 * Selects between two looks for a campaign card's cta: Filled or Outline.
 */
package com.solnera.customer.ui.home

internal enum class CampaignCtaStyle { Filled, Outline }
