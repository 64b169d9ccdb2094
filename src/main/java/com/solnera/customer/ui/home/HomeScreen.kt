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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.solnera.core.model.HomeServiceItem
import com.solnera.core.model.MotorHomeAction
import com.solnera.core.ui.SolneraColors
import com.solnera.customer.ui.assist.DemoShopHost
import com.solnera.customer.ui.assist.DemoUi
import com.solnera.customer.ui.market.MarketHost
import com.solnera.customer.ui.market.MarketScreen
import com.solnera.customer.ui.market.MessagesScreen
import com.solnera.customer.ui.market.unreadMessages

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
    onRequests: () -> Unit = { onTab(HomeTab.Trips) },
    onLogin: () -> Unit = onOpenNotifOrLogin,
    onLogout: () -> Unit = {},
) {
    val nav = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val status = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    var tab by remember { mutableStateOf(selectedTab) }

    BackHandler(enabled = tab != HomeTab.Home) {
        tab = HomeTab.Home
    }

    var menuExpanded by remember { mutableStateOf(false) }
    var menuRendered by remember { mutableStateOf(false) }
    var pendingAfterClose by remember { mutableStateOf<(() -> Unit)?>(null) }

    /** Menü üstteyken arkadaki ekranı hafif «arkaya itmiş» gibi göster. */
    val behindScale by animateFloatAsState(
        targetValue = if (menuExpanded) 0.965f else 1f,
        animationSpec = spring(dampingRatio = 0.88f, stiffness = 400f),
        label = "home_scale_behind_menu",
    )

    Box(Modifier.fillMaxSize().background(SolneraColors.White)) {
        Box(
            Modifier
                .fillMaxSize()
                .then(
                    if (menuExpanded || behindScale < 0.999f) {
                        Modifier.graphicsLayer {
                            scaleX = behindScale
                            scaleY = behindScale
                            translationX = (1f - behindScale) * 56f
                            transformOrigin = TransformOrigin(0f, 0.5f)
                        }
                    } else Modifier,
                ),
        ) {
            when (tab) {
                HomeTab.Market -> MarketScreen(
                    innerTop = status,
                    bottomPad = nav + 66.dp,
                    modifier = Modifier
                        .widthIn(max = 480.dp)
                        .align(Alignment.TopCenter),
                )
                HomeTab.Messages -> MessagesScreen(
                    innerTop = status,
                    bottomPad = nav + 66.dp,
                    modifier = Modifier
                        .widthIn(max = 480.dp)
                        .align(Alignment.TopCenter),
                )
                else -> {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .widthIn(max = 480.dp)
                            .align(Alignment.TopCenter),
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = status),
                        ) {
                            HomeTopBar(
                                    onMenu = { menuRendered = true; menuExpanded = true; onOpenMenu() },
                                    onNotif = onOpenNotifOrLogin,
                                )
                        }
                        val scroll = rememberScrollState()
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
                            val scrollLive = scroll.isScrollInProgress
                            HomeBannerSlider(
                                liveGate = scrollLive,
                                onBannerClick = { b ->
                                    when {
                                        b.targetRoute == "motor_transfer" ->
                                            onMotorAction(MotorHomeAction.Transfer)
                                        b.targetRoute.startsWith("assist/") -> onHelpCall()
                                        b.targetRoute == "services" -> onTab(HomeTab.Services)
                                        b.targetRoute.startsWith("soon:") ->
                                            onDemoAction(b.targetRoute.removePrefix("soon:"))
                                        else -> onHelpCall()
                                    }
                                },
                            )
                            Box(Modifier.padding(horizontal = 10.dp)) {
                                HomeCategoryGrid(
                                    onAction = { action ->
                                        when (action) {
                                            is HomeCategoryAction.Assist -> onService(action.item)
                                            is HomeCategoryAction.Motor -> onMotorAction(action.action)
                                            HomeCategoryAction.AllServices -> onTab(HomeTab.Services)
                                            is HomeCategoryAction.Soon -> onDemoAction(action.message)
                                        }
                                    },
                                )
                            }

                            Box(Modifier.padding(horizontal = 4.dp)) {
                                HomePromoSlider(
                                    liveGate = scroll.isScrollInProgress,
                                    onBlockClick = { slide ->
                                    when (slide.targetRoute) {
                                        "motor_transfer" ->
                                            onMotorAction(MotorHomeAction.Transfer)
                                        "gps_track" ->
                                            onMotorAction(MotorHomeAction.Track)
                                        else -> onDemoAction(slide.id)
                                    }
                                    },
                                )
                            }
                            Box(Modifier.padding(horizontal = 10.dp)) {
                                HomeNearbyBusinesses(
                                    onBrowseAll = {
                                        onDemoAction("İşletme listesi — demo; API bağlanınca açılır")
                                    },
                                )
                            }

                            Box(Modifier.padding(horizontal = 10.dp)) {
                                HomeCampaignsStrip(onDemoAction = onDemoAction)
                            }

                            Spacer(Modifier.height(4.dp))
                        }
                    }
                }
            }

            HomeBottomNavBar(
                selected = tab,
                unreadMessages = unreadMessages(),
                onSelect = { t ->
                    when (t) {
                        HomeTab.Market, HomeTab.Messages -> tab = t
                        HomeTab.Home -> tab = t
                        else -> onTab(t)
                    }
                },
                onCenter = onCenterFab,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }

        if (menuRendered) {
            fun closeMenu(then: (() -> Unit)? = null) {
                pendingAfterClose = then
                menuExpanded = false
            }
            HomeSideMenu(
                open = menuExpanded,
                topStatusPad = status,
                navPad = nav,
                isLoggedIn = isLoggedIn,
                userDisplayName = userDisplayName,
                onClose = { closeMenu() },
                onCloseFinished = {
                    menuRendered = false
                    val next = pendingAfterClose
                    pendingAfterClose = null
                    next?.invoke()
                },
                onLogin = { closeMenu(onLogin) },
                onTrips = { closeMenu { onTab(HomeTab.Trips) } },
                onTaskAssignment = { closeMenu(onRequests) },
                onProfile = { closeMenu { onTab(HomeTab.Profile) } },
                onHasar = { closeMenu { onDemoAction("Hasar kaydı — resmi sorgu API bağlanınca") } },
                onSigorta = { closeMenu { onDemoAction("Sigorta / belge — profil hatırlatma") } },
                onNotifications = { closeMenu(onOpenNotifOrLogin) },
                onHelp = { closeMenu(onHelpCall) },
                onLogout = { closeMenu(onLogout) },
            )
        }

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
