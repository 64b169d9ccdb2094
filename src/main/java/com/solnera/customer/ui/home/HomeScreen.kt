/*
 * Builds the customer home screen: it keeps its own current tab, shows the Market, Messages,
 * Services or Trips page, and otherwise shows a scrolling home feed with a top bar, banner slider,
 * category grid, promo slider, nearby businesses and a campaign strip. Every tap in the feed goes
 * through a few local lambdas: showMessage, service, motorAction and selectTab. These either
 * forward to the caller's callbacks, change the local tab, or show a snackbar. A side menu can be
 * opened over the content, and while it is open the content behind it is scaled down. Actions
 * chosen in the menu are held until its close animation ends and only then run. A snackbar host, a
 * market host and a demo shop host are drawn on top of everything; the demo shop's submit stores
 * the demo profile as the pending drop-off and then calls onHelpCall.
 */
package com.solnera.customer.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.solnera.core.model.HomeServiceItem
import com.solnera.core.model.MotorHomeAction
import com.solnera.core.network.RequestsApi
import com.solnera.core.ui.SolneraColors
import com.solnera.customer.ui.assist.DemoShopHost
import com.solnera.customer.ui.assist.DemoUi
import com.solnera.customer.ui.market.MarketHost
import com.solnera.customer.ui.market.MarketScreen
import com.solnera.customer.ui.market.MessagesScreen
import com.solnera.customer.ui.market.unreadMessages
import kotlinx.coroutines.launch

/**
 * Ana sayfa: hamburger menü, banner slider, kategoriler, kampanyalar ve yakın işletmeler.
 */
@Composable
fun HomeScreen(
    selectedTab: HomeTab = HomeTab.Home,
    isLoggedIn: Boolean = false,
    userDisplayName: String? = null,
    onService: (HomeServiceItem) -> Unit,
    onTab: (HomeTab) -> Unit,
    onCenterFab: () -> Unit,
    onOpenMenu: () -> Unit = {},
    onOpenNotifOrLogin: () -> Unit,
    onDemoAction: (String) -> Unit = {},
    onHelpCall: () -> Unit = {},
    onMotorAction: (MotorHomeAction) -> Unit = {},
    onRequests: (() -> Unit)? = null,
    onLogin: () -> Unit = onOpenNotifOrLogin,
    onLogout: () -> Unit = {},
    requestsApi: RequestsApi? = null,
    onOpenRequest: (requestId: String) -> Unit = {},
) {
    // Bottom system-bar inset, added to the bottom padding of every tab page, the feed, the side
    // menu and the snackbar.
    val nav = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val status = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // Seeded from selectedTab only when first remembered; because remember has no key, later
    // changes to the selectedTab argument do not reset the tab shown.
    var tab by remember { mutableStateOf(selectedTab) }

    // Back is intercepted only away from Home, where it returns to Home; on the Home tab the press
    // passes to outer handlers.
    BackHandler(enabled = tab != HomeTab.Home) {
        tab = HomeTab.Home
    }

    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    /** Demo / «yakında» mesajını kullanıcıya gösterir. */
    val showMessage: (String) -> Unit = { msg ->
        onDemoAction(msg)
        scope.launch {
            // showMessage first reports the text to onDemoAction. Dismissing the visible snackbar
            // lets the new one appear at once instead of waiting behind the previous message.
            snackbar.currentSnackbarData?.dismiss()
            snackbar.showSnackbar(msg)
        }
    }
    /** Talep tipi olmayan hizmetlerin ekranı yok: «yakında». */
    val service: (HomeServiceItem) -> Unit = { item ->
        if (item.assistType == null) showMessage("${item.label} — yakında") else onService(item)
    }
    /** Motosiklet transferi / GPS takip ekranları henüz yok: «yakında». */
    val motorAction: (MotorHomeAction) -> Unit = { a ->
        onMotorAction(a)
        showMessage(if (a == MotorHomeAction.Track) "GPS takip — yakında" else "Motosiklet transferi — yakında")
    }
    /** Profil ve talepler giriş ister; Profil dışarıda, diğer sekmeler burada açılır. */
    val selectTab: (HomeTab) -> Unit = { t ->
        when {
            // Order matters: the login check runs first, so a logged-out user tapping Profile or
            // Trips gets onLogin and the tab does not change. Profile while logged in calls onTab
            // plus a message but still leaves the local tab unchanged. Any other tab, such as
            // Trips while logged in, becomes the local tab.
            !isLoggedIn && (t == HomeTab.Profile || t == HomeTab.Trips) -> onLogin()
            t == HomeTab.Profile -> { onTab(t); showMessage("Profil — yakında") }
            else -> tab = t
        }
    }
    // Picked again on each recomposition: logged-in users get the caller callback plus a «yakında»
    // snackbar, logged-out users get onLogin.
    val notifOrLogin: () -> Unit = if (isLoggedIn) {
        { onOpenNotifOrLogin(); showMessage("Bildirimler — yakında") }
    } else onLogin

    // menuExpanded drives the open and close animation. menuRendered keeps the menu composed until
    // that animation finishes. pendingAfterClose holds at most one action to run once the menu is
    // fully closed.
    var menuExpanded by remember { mutableStateOf(false) }
    var menuRendered by remember { mutableStateOf(false) }
    var pendingAfterClose by remember { mutableStateOf<(() -> Unit)?>(null) }

    /** Menü üstteyken arkadaki ekranı hafif «arkaya itmiş» gibi göster. */
    val behindScale by animateFloatAsState(
        targetValue = if (menuExpanded) 0.965f else 1f,
        animationSpec = spring(dampingRatio = 0.88f, stiffness = 400f),
        label = "home_scale_behind_menu",
    )

    // Children are stacked in order: content, side menu, snackbar, market host, demo shop host.
    // Later ones draw above earlier ones.
    Box(Modifier.fillMaxSize().background(SolneraColors.White)) {
        Box(
            Modifier
                .fillMaxSize()
                .then(
                    if (menuExpanded || behindScale < 0.999f) {
                        // The layer is applied only while the menu is open or the scale is still
                        // springing back. Once behindScale reaches 0.999 or more, a plain Modifier
                        // is used. At 0.965 the content shifts right by (1 − 0.965) × 56 = 1.96 px
                        // and shrinks toward its left-centre origin.
                        Modifier.graphicsLayer {
                            scaleX = behindScale
                            scaleY = behindScale
                            translationX = (1f - behindScale) * 56f
                            transformOrigin = TransformOrigin(0f, 0.5f)
                        }
                    } else Modifier,
                ),
        ) {
            // Home, and any tab not listed here, falls through to the feed in the else branch.
            when (tab) {
                // The extra 66.dp leaves room for the bottom nav bar, which is drawn over the page
                // in the same Box.
                HomeTab.Market -> MarketScreen(
                    innerTop = status,
                    bottomPad = nav + 66.dp,
                    modifier = Modifier
                        .widthIn(max = HomeMaxContentWidthDp.dp)
                        .align(Alignment.TopCenter),
                )
                HomeTab.Messages -> MessagesScreen(
                    innerTop = status,
                    bottomPad = nav + 66.dp,
                    modifier = Modifier
                        .widthIn(max = HomeMaxContentWidthDp.dp)
                        .align(Alignment.TopCenter),
                )
                HomeTab.Services -> HomeServicesPage(
                    innerTop = status,
                    bottomPad = nav + 66.dp,
                    onService = service,
                    modifier = Modifier
                        .widthIn(max = HomeMaxContentWidthDp.dp)
                        .align(Alignment.TopCenter),
                )
                HomeTab.Trips -> HomeRequestsPage(
                    innerTop = status,
                    bottomPad = nav + 66.dp,
                    requestsApi = requestsApi,
                    onOpenRequest = onOpenRequest,
                    modifier = Modifier
                        .widthIn(max = HomeMaxContentWidthDp.dp)
                        .align(Alignment.TopCenter),
                )
                else -> {
                    // The feed is capped at the shared maximum width and centred, so on wide
                    // screens it stays a single column.
                    Column(
                        Modifier
                            .fillMaxSize()
                            .widthIn(max = HomeMaxContentWidthDp.dp)
                            .align(Alignment.TopCenter),
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = status),
                        ) {
                            // menuRendered is set before menuExpanded so the menu is composed and
                            // then animates open; onOpenMenu is only a notification.
                            HomeTopBar(
                                    onOpenMenu = { menuRendered = true; menuExpanded = true; onOpenMenu() },
                                    onOpenNotifOrLogin = notifOrLogin,
                                )
                        }
                        // This one scroll state both scrolls the feed and, through
                        // isScrollInProgress, pauses auto-advance in both sliders while the user
                        // is scrolling.
                        val scroll = rememberScrollState()
                        // weight(1f) gives the feed the height left under the top bar. The bottom
                        // padding of 64 + 22 + 18 = 104.dp plus the inset keeps the last item
                        // clear of the nav bar.
                        Column(
                            Modifier
                                .weight(1f)
                                .fillMaxWidth()
                                .verticalScroll(
                                    scroll,
                                    flingBehavior = ScrollableDefaults.flingBehavior(),
                                )
                                .padding(bottom = 64.dp + 22.dp + nav + 18.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                        ) {
                            // Banner routes are checked in order. "motor_transfer" opens the
                            // transfer action, "assist/…" calls for help, and "services" opens
                            // that tab. For "soon:" routes the prefix is stripped and the rest is
                            // shown, so "soon:X" shows "X". Any other route also calls onHelpCall.
                            HomeBannerSlider(
                                pauseAutoAdvance = scroll.isScrollInProgress,
                                onBannerAction = { b ->
                                    when {
                                        b.targetRoute == "motor_transfer" ->
                                            motorAction(MotorHomeAction.Transfer)
                                        b.targetRoute.startsWith("assist/") -> onHelpCall()
                                        b.targetRoute == "services" -> selectTab(HomeTab.Services)
                                        b.targetRoute.startsWith("soon:") ->
                                            showMessage(b.targetRoute.removePrefix("soon:"))
                                        else -> onHelpCall()
                                    }
                                },
                            )
                            Box(Modifier.padding(horizontal = 10.dp)) {
                                // Assist items go through service, which shows «yakında» when
                                // assistType is null and otherwise calls onService. Motor actions
                                // always call onMotorAction and then also show a «yakında»
                                // message.
                                HomeCategoryGrid(
                                    onAction = { action ->
                                        when (action) {
                                            is HomeCategoryAction.Assist -> service(action.item)
                                            is HomeCategoryAction.Motor -> motorAction(action.action)
                                            HomeCategoryAction.AllServices -> selectTab(HomeTab.Services)
                                            is HomeCategoryAction.Soon -> showMessage(action.message)
                                        }
                                    },
                                )
                            }

                            Box(Modifier.padding(horizontal = 4.dp)) {
                                // Only the two motor routes map to actions; any other slide shows
                                // its id as the snackbar text.
                                HomePromoSlider(
                                    pauseAutoAdvance = scroll.isScrollInProgress,
                                    onBlockClick = { slide ->
                                    when (slide.targetRoute) {
                                        "motor_transfer" ->
                                            motorAction(MotorHomeAction.Transfer)
                                        "gps_track" ->
                                            motorAction(MotorHomeAction.Track)
                                        else -> showMessage(slide.id)
                                    }
                                    },
                                )
                            }
                            Box(Modifier.padding(horizontal = 10.dp)) {
                                HomeNearbyBusinesses(
                                    onSeeAll = {
                                        showMessage("İşletme listesi — demo; API bağlanınca açılır")
                                    },
                                )
                            }

                            Box(Modifier.padding(horizontal = 10.dp)) {
                                // The "tire" id has its own text, and any other id except "motor"
                                // is shown as "<id> — yakında".
                                HomeCampaignsStrip(
                                    onOpen = { id ->
                                        when (id) {
                                            "motor" -> motorAction(MotorHomeAction.Transfer)
                                            "tire" -> showMessage("Lastik kampanyası — yakında")
                                            else -> showMessage("$id — yakında")
                                        }
                                    },
                                )
                            }

                            Spacer(Modifier.height(4.dp))
                        }
                    }
                }
            }

            // Placed after the tab content in the same scaled Box, so it sits over the page and
            // shrinks with it when the menu opens. unreadMessages() is read again on every
            // recomposition.
            HomeBottomNavBar(
                selected = tab,
                unreadMessages = unreadMessages(),
                onSelect = selectTab,
                onCenter = onCenterFab,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }

        if (menuRendered) {
            // Closing only stores the follow-up and starts the collapse; nothing runs until
            // onFullyClosed. A second close before the animation ends replaces the stored action.
            fun closeMenu(then: (() -> Unit)? = null) {
                pendingAfterClose = then
                menuExpanded = false
            }
            // onFullyClosed removes the menu from composition and clears the slot before invoking,
            // so the action runs once and anything it queues is not wiped. When the caller gives
            // no onRequests, Requests falls back to the Trips tab, which still needs login.
            HomeSideMenu(
                expanded = menuExpanded,
                statusTop = status,
                navBottom = nav,
                isLoggedIn = isLoggedIn,
                userDisplayName = userDisplayName,
                onDismissRequest = { closeMenu() },
                onFullyClosed = {
                    menuRendered = false
                    val next = pendingAfterClose
                    pendingAfterClose = null
                    next?.invoke()
                },
                onLogin = { closeMenu(onLogin) },
                onTrips = { closeMenu { selectTab(HomeTab.Trips) } },
                onRequests = { closeMenu(onRequests ?: { selectTab(HomeTab.Trips) }) },
                onAccount = { closeMenu { selectTab(HomeTab.Profile) } },
                onHasar = { closeMenu { showMessage("Hasar kaydı — resmi sorgu API bağlanınca") } },
                onSigorta = { closeMenu { showMessage("Sigorta / belge — profil hatırlatma") } },
                onNotifications = { closeMenu(notifOrLogin) },
                onHelp = { closeMenu(onHelpCall) },
                onLogout = { closeMenu(onLogout) },
            )
        }

        // The snackbar is lifted nav + 96.dp so it clears the bottom bar, and zIndex 9 keeps it
        // above its earlier siblings in this Box.
        SnackbarHost(
            snackbar,
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = nav + 96.dp)
                .zIndex(9f),
        )

        /** Üst katman — Market host */
        MarketHost()

        /** Demo market host */
        DemoShopHost(
            onSubmitGreen = { _, _, _, _ ->
                // Sepet → çekici çağrısı: teslim noktası olarak profil kullanılır.
                DemoUi.pendingDropoff =
                    DemoUi.profile
                onHelpCall()
            },
        )
    }
}
