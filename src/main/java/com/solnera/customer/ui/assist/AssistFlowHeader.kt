/*
 * Draws a header with a two-colour "Solnera.com" wordmark above a horizontal step indicator.
 * AssistFlowHeader picks one of two label lists by towFlow, then derives each position's active
 * and done flags from currentStep. It draws an animated connector before every step except the
 * first, followed by a StepDot. StepDot animates its scale and three colours from those flags, so
 * a new currentStep animates the indicator into its new state.
 */
package com.solnera.customer.ui.assist

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnera.core.ui.SolneraColors

/**
 * Four labels used when towFlow is true; label at index i is shown as step i + 1.
 */
private val TowSteps = listOf("Bilgiler", "Özet", "Doğrulama", "Talepler")

/**
 * Three labels used when towFlow is false, without the "Özet" entry, so step numbers after the
 * first shift down by one.
 */
private val SimpleSteps = listOf("Bilgiler", "Doğrulama", "Talepler")

@Composable
fun AssistFlowHeader(
    currentStep: Int,
    towFlow: Boolean
) {
    // currentStep is 1-based; 0 or less leaves every step pending, and a value above the label
    // count marks every step done.
    val labels = if (towFlow) TowSteps else SimpleSteps
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Builds the wordmark as two bold spans so each part gets its own colour in one Text.
        val wordmark = buildAnnotatedString {
            withStyle(SpanStyle(color = SolneraColors.Orange, fontWeight = FontWeight.Bold)) {
                append("Solnera")
            }
            withStyle(SpanStyle(color = Color(0xFF1A1A1A), fontWeight = FontWeight.Bold)) {
                append(".com")
            }
        }
        Text(
            text = wordmark,
            fontSize = 20.sp,
            letterSpacing = (-0.5).sp,
            modifier = Modifier.padding(bottom = 14.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Worked example: tow flow with currentStep 3 gives steps 1 and 2 done, step 3 active,
            // step 4 pending.
            labels.forEachIndexed { index, label ->
                val step = index + 1
                val active = currentStep == step
                val done = currentStep > step
                // A connector precedes every step but the first, so n labels give n - 1
                // connectors. Its fill targets 1 when the step it leads into is reached, whether
                // done or active.
                if (index > 0) {
                    // Connector line that fills once the step is reached
                    val lineFill by animateFloatAsState(
                        targetValue = if (done || active) 1f else 0f,
                        animationSpec = tween(420),
                        label = "step_line_$index"
                    )
                    // The 13dp top padding puts the 2dp track at 13–15dp, centred on the 28dp dot
                    // beside it.
                    Box(
                        modifier = Modifier
                            .padding(top = 13.dp)
                            .width(20.dp)
                            .height(2.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFE8E8ED))
                    ) {
                        // The inner bar takes lineFill as a fraction of the 20dp track, and
                        // coerceIn keeps that fraction within 0..1 for fillMaxWidth.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(fraction = lineFill.coerceIn(0f, 1f))
                                .height(2.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            SolneraColors.Orange.copy(alpha = 0.5f),
                                            SolneraColors.Orange
                                        )
                                    )
                                )
                        )
                    }
                }
                // Only the two booleans and the step number are passed, so StepDot's appearance
                // depends solely on them and the label.
                StepDot(
                    number = step,
                    label = label,
                    active = active,
                    done = done
                )
            }
        }
    }
}

@Composable
private fun StepDot(
    number: Int,
    label: String,
    active: Boolean,
    done: Boolean
) {
    // The active dot grows by 6% on a low-bouncy spring. The scale is applied as a graphics
    // change, so the 28dp layout slot and the connectors do not move.
    val scale by animateFloatAsState(
        targetValue = if (active) 1.06f else 1f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow),
        label = "step_scale_$number"
    )
    // Active is checked before done in each when, so active wins if both were ever true.
    val bg by animateColorAsState(
        targetValue = when {
            active -> SolneraColors.Orange
            done -> SolneraColors.Orange.copy(alpha = 0.12f)
            else -> Color(0xFFF0F0F3)
        },
        animationSpec = tween(280),
        label = "step_bg_$number"
    )
    val fg by animateColorAsState(
        targetValue = when {
            active -> Color.White
            done -> SolneraColors.Orange
            else -> SolneraColors.Gray400
        },
        animationSpec = tween(280),
        label = "step_fg_$number"
    )
    val labelColor by animateColorAsState(
        targetValue = when {
            active -> SolneraColors.Black
            done -> SolneraColors.OrangeDark
            else -> Color(0xFFAEAEB2)
        },
        animationSpec = tween(280),
        label = "step_label_$number"
    )
    // A fixed 68dp column keeps dots evenly spaced whatever the label length. For example, the tow
    // flow is 4 × 68 + 3 × 20 = 332dp wide.
    Column(
        modifier = Modifier.width(68.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .scale(scale)
                .clip(CircleShape)
                .background(bg),
            contentAlignment = Alignment.Center
        ) {
            // A check mark replaces the number once a step is passed, and the number shows while a
            // step is active or pending.
            Text(
                text = if (done && !active) "✓" else number.toString(),
                color = fg,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Centred with a 12sp line height so a wrapped label stays compact inside the 68dp column.
        Text(
            text = label,
            modifier = Modifier.padding(top = 6.dp),
            color = labelColor,
            fontSize = 10.sp,
            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 12.sp
        )
    }
}
