/*
 * Hosts the customer UI in one activity: onCreate sets a light Material theme built from brand
 * colors and hands the SolneraApp to SolneraNav. SolneraNav keeps a list of Screen values as a
 * hand-made back stack that starts at Home. The entry below a Login entry decides what is drawn,
 * and the login screen is laid over it as a touch-blocking layer. Login state comes from the token
 * store's token flow, and a session-invalidated event from the API clients opens the login
 * overlay.
 */
package com.solnera.customer

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnera.core.ui.SolneraColors
import com.solnera.core.ui.phoneauth.PhoneAuthScreen
import com.solnera.core.ui.phoneauth.PhoneAuthViewModel
import com.solnera.core.session.logoutRemoteThenClear
import com.solnera.customer.ui.assist.AssistRequestScreen
import com.solnera.customer.ui.assist.AssistRequestViewModel
import com.solnera.customer.ui.assist.TowCallScreen
import com.solnera.customer.ui.home.HomeScreen
import com.solnera.customer.ui.tracking.LiveTrackingScreen
import com.solnera.customer.ui.waiting.WaitingOffersScreen
import kotlinx.coroutines.launch

/** Uygulamanın tek Activity'si: tema ve ekranlar arası küçük bir yığın. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws unless the running Application is SolneraApp; its token store and API
        // clients are shared by every screen.
        val app = application as SolneraApp
        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = SolneraColors.Orange,
                    onPrimary = SolneraColors.White,
                    secondary = SolneraColors.OrangeDark,
                    background = SolneraColors.White,
                    surface = SolneraColors.White,
                ),
            ) { SolneraNav(app) }
        }
    }
}

/**
 * Entries are data classes, so equality is by value. The nanoTime keys keep two Login or two
 * Assist entries from being equal and give each its own view model key.
 */
private sealed interface Screen {
    data object Home : Screen
    data class Login(val key: Long = System.nanoTime()) : Screen
    /** serviceType 0 = çekici; key her açılışta yeni view model verir. */
    data class Assist(val serviceType: Int, val key: Long = System.nanoTime()) : Screen
    /**
     * Waiting and Tracking are identified only by request id, so two entries for the same id
     * compare equal.
     */
    data class Waiting(val requestId: String) : Screen
    data class Tracking(val requestId: String) : Screen
}

@Composable
private fun SolneraNav(app: SolneraApp) {
    val api = app.api
    // A remembered snapshot list: changes recompose the navigation, but it is not saved, so a
    // recreated activity starts again at Home.
    val stack = remember { mutableStateListOf<Screen>(Screen.Home) }
    // Starts from currentToken() so the first frame already reflects the stored token instead of
    // assuming logged out.
    val token by app.tokenStore.tokenFlow.collectAsState(app.tokenStore.currentToken())
    val userName by app.tokenStore.userNameFlow.collectAsState(null)
    // A null or blank token both count as logged out.
    val loggedIn = !token.isNullOrBlank()
    val scope = rememberCoroutineScope()
    fun push(s: Screen) { stack.add(s) }
    // Never removes the last entry, so the bottom screen always stays.
    fun pop() { if (stack.size > 1) stack.removeAt(stack.lastIndex) }
    // Prevents stacking a second Login overlay, for example when invalidation fires while login is
    // already open.
    fun login() { if (stack.last() !is Screen.Login) push(Screen.Login()) }

    // Tazeleme reddedildi: depo zaten temizlendi; giriş önerilir.
    LaunchedEffect(Unit) { api.sessionEvents.sessionInvalidated.collect { login() } }

    // When the top is Login, the entry below it is what gets drawn under the overlay, falling back
    // to Home.
    val top = stack.last()
    // Giriş, istendiği ekranın üstünde açılır; o ekran (ve view model'i) altta kalır.
    val base = if (top is Screen.Login) stack.getOrElse(stack.lastIndex - 1) { Screen.Home } else top
    Box {
        when (base) {
            // Home also covers a Login base. Service items without an assistType do nothing, and
            // the center button and help call both open the tow flow with serviceType 0.
            Screen.Home, is Screen.Login -> HomeScreen(
                isLoggedIn = loggedIn,
                userDisplayName = userName,
                onService = { item ->
                    item.assistType?.let { push(Screen.Assist(it)) }
                },
                onTab = { },
                onCenterFab = { push(Screen.Assist(0)) },
                onOpenNotifOrLogin = { if (!loggedIn) login() },
                onHelpCall = { push(Screen.Assist(0)) },
                onLogout = { scope.launch { app.tokenStore.logoutRemoteThenClear(api.authApi) } },
                requestsApi = api.requestsApi,
                onOpenRequest = { push(Screen.Waiting(it)) },
            )
            is Screen.Assist -> {
                // Composed before the overlay's own handler, so while login is open back reaches
                // the overlay first.
                BackHandler(onBack = ::pop)
                // Keyed by the entry's nanoTime, so each new Assist entry gets a fresh
                // AssistRequestViewModel, while the same entry keeps its instance across
                // recompositions and a login overlay.
                val vm: AssistRequestViewModel = viewModel(
                    key = "assist-${base.key}",
                    factory = AssistRequestViewModel.factory(base.serviceType, api.requestsApi, api.assistGeoApi),
                )
                // Replaces the Assist entry in place, so back from Waiting skips the finished
                // form. lastIndexOf finds it even under a Login overlay because the key makes it
                // unique.
                val created: (String) -> Unit = { id -> stack[stack.lastIndexOf(base)] = Screen.Waiting(id) }
                // serviceType 0 gets the tow screen; both branches share the same view model type.
                if (base.serviceType == 0) {
                    TowCallScreen(
                        viewModel = vm,
                        requireLoginToSubmit = !loggedIn,
                        onNeedLogin = ::login,
                        onBack = ::pop,
                        onCreated = created,
                    )
                } else {
                    AssistRequestScreen(
                        viewModel = vm,
                        requireLoginToSubmit = !loggedIn,
                        onNeedLogin = ::login,
                        onBack = ::pop,
                        onCreated = created,
                    )
                }
            }
            is Screen.Waiting -> {
                BackHandler(onBack = ::pop)
                // Tracking is pushed on top, so back returns to the offers screen.
                WaitingOffersScreen(base.requestId, api.requestsApi, onBack = ::pop, onOpenTracking = { push(Screen.Tracking(it)) })
            }
            is Screen.Tracking -> {
                BackHandler(onBack = ::pop)
                LiveTrackingScreen(base.requestId, api.requestsApi, onBack = ::pop)
            }
        }
        // Drawn after the base inside the same Box, so it sits on top.
        if (top is Screen.Login) {
            // Keyed by the Login entry's nanoTime, giving each opening a fresh PhoneAuthViewModel.
            val vm: PhoneAuthViewModel = viewModel(key = "login-${top.key}", factory = PhoneAuthViewModel.factory(api.authApi, app.tokenStore))
            // Alttaki ekran dokunuş almasın.
            Box(Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures() }) {
                // Success and back both pop the overlay. After success the base screen recomposes
                // with the new token; for example, an Assist form's requireLoginToSubmit becomes
                // false.
                PhoneAuthScreen(viewModel = vm, onLoggedIn = ::pop, onBack = ::pop)
            }
        }
    }
}
