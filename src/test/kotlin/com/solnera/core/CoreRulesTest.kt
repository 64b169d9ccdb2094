/*
 * Checks fixed core rules under Robolectric: which role lists count as tow provider, ops panel or
 * customer-only, and how assist service codes map to Turkish labels. It also checks that generated
 * resource ids resolve to the expected entries, string, color and fonts.
 */
package com.solnera.core

import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import com.solnera.core.auth.RoleAccess
import com.solnera.core.auth.SolneraRoles
import com.solnera.core.model.AssistServices
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun roleAccessRules() {
        assertTrue(RoleAccess.isTowProvider(listOf(SolneraRoles.CekiciPersoneli)))
        assertFalse(RoleAccess.isTowProvider(listOf(SolneraRoles.Musteri)))
        assertTrue(RoleAccess.isOptsPanel(listOf(SolneraRoles.Operasyon)))
        assertTrue(RoleAccess.isCustomerOnly(listOf(SolneraRoles.Musteri)))
        // Customer-only fails as soon as any other role joins the customer role, whether that role
        // is a firm role or super admin.
        assertFalse(RoleAccess.isCustomerOnly(listOf(SolneraRoles.Musteri, SolneraRoles.CekiciFirma)))
        assertFalse(RoleAccess.isCustomerOnly(listOf(SolneraRoles.Musteri, SolneraRoles.SuperAdmin)))
        // An empty role list is not customer-only either.
        assertFalse(RoleAccess.isCustomerOnly(emptyList()))
    }

    @Test
    fun assistLabels() {
        assertEquals("Lastikçi", AssistServices.labelOf(2))
        assertEquals("Şarj takviye", AssistServices.labelOf(8))
        // Code 42 yields the general label "Yol yardımı".
        assertEquals("Yol yardımı", AssistServices.labelOf(42))
    }

    @Test
    fun committedResourceIdsMatchTheResources() {
        // Ids come from both com.solnera.customer.R and this package's R, so the assertions cover
        // resources from both.
        val context = ApplicationProvider.getApplicationContext<Context>()
        val res = context.resources
        assertEquals("yf_wordmark", res.getResourceEntryName(com.solnera.customer.R.drawable.yf_wordmark))
        assertEquals("ic_tow_pin", res.getResourceEntryName(com.solnera.customer.R.drawable.ic_tow_pin))
        assertEquals("Solnera", context.getString(com.solnera.customer.R.string.app_name))
        // getColor returns a signed ARGB Int, so the hex literal is converted with toInt before
        // comparing.
        assertEquals(0xFF37424F.toInt(), context.getColor(R.color.yf_ink))
        assertNotNull(ResourcesCompat.getFont(context, com.solnera.customer.R.font.inter_bold))
        assertNotNull(ResourcesCompat.getFont(context, R.font.yf_semibold))
    }
}
