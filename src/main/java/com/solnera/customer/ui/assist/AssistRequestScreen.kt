/*
 * Builds the non-tow request form and its summary from AssistRequestViewModel state. The screen
 * stays on the form until state.readyForSummary is true, then shows read-only rows and a route
 * estimate. Back, the arrow and the edit button all return to the form through ClearReady, and the
 * bottom button either advances, asks for login, or submits. Vehicle type, city and district are
 * chosen in one bottom sheet driven by the local picker value. Location comes from the device
 * through applyLocation after a permission check. A non-null createdRequestId hands the new id to
 * onCreated.
 */
package com.solnera.customer.ui.assist

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnera.core.brand.BrandColors
import com.solnera.core.brand.BrandColors.Ink
import com.solnera.core.location.DeviceLocation
import com.solnera.core.ui.SolneraColors
import java.time.LocalDate
import java.util.Locale

/** Araç tipi / şehir / ilçe seçici türü. */
private enum class PickerKind {
    /**
     * Decides which title, option list and selected id the shared bottom sheet uses.
     */
    VehicleType,
    City,
    District,
}

/**
 * Fill and border shared by SoftInput and PickerField, so typed and picked fields look alike.
 */
private val FieldBg = Color(0xFFF6F6F8)
private val FieldBorder = Color(0xFFE6E6EA)
/**
 * Milliseconds per day, used to convert LocalDate epoch days to and from the UTC-midnight millis
 * that DatePicker works with.
 */
private const val DayMs = 86_400_000L

/**
 * Çekici dışındaki yardım talebi (lastik, anahtar, elektrik, tamirci, şarj):
 * 1 Bilgiler → 2 Doğrulama (özet) → 3 Talepler (bekleme ekranı, [onCreated]).
 */
@Composable
fun AssistRequestScreen(
    viewModel: AssistRequestViewModel,
    requireLoginToSubmit: Boolean,
    onNeedLogin: () -> Unit,
    onBack: () -> Unit,
    onCreated: (requestId: String) -> Unit,
) {
    // Each new state value recomposes the screen and the sheet below.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means no sheet; setting a kind opens OptionPickerSheet after the main column.
    var picker by remember { mutableStateOf<PickerKind?>(null) }
    // Remembered per view model, so the same callback object is reused across recompositions.
    val clearReady = remember(viewModel) { ClearReady(viewModel) }
    val continueToSummary = remember(viewModel) { ContinueToSummary(viewModel) }
    // Any grant, fine or coarse, starts the fetch; a full denial only resets the loading flag.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        if (result.values.any { it }) applyLocation(scope, viewModel, context) else viewModel.setLocationLoading(false)
    }

    // Runs again for each distinct id, so onCreated fires once per created request and never for
    // null.
    LaunchedEffect(state.createdRequestId) {
        state.createdRequestId?.let(onCreated)
    }
    // Enabled only on the summary, where back returns to the form; on the form the host's back
    // handling applies.
    BackHandler(enabled = state.readyForSummary, onBack = clearReady)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The arrow follows the same rule as system back.
            IconButton(onClick = if (state.readyForSummary) clearReady else onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri", tint = Ink)
            }
            Text(state.serviceLabel, color = Ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
        // Step 1 for the form, 2 for the summary.
        AssistFlowHeader(currentStep = if (state.readyForSummary) 2 else 1, towFlow = false)
        // Only this middle column scrolls. The header and bottom buttons stay fixed, and
        // imePadding on the outer column keeps them above the keyboard.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
        ) {
            if (!state.readyForSummary) {
                // Plate, condition and notes use remembered callback objects; address and date use
                // method references.
                AssistBilgilerPane(
                    state = state,
                    onPick = { picker = it },
                    onPlate = remember(viewModel) { OnPlateChange(viewModel) },
                    onAddress = viewModel::onAddress,
                    onUseLocation = {
                        if (DeviceLocation.hasPermission(context)) {
                            // With permission already held the fetch starts directly; otherwise
                            // the system dialog opens and the launcher callback above decides.
                            applyLocation(scope, viewModel, context)
                        } else {
                            permissionLauncher.launch(DeviceLocation.permissionIds)
                        }
                    },
                    onCondition = remember(viewModel) { OnConditionChange(viewModel) },
                    onScheduledDate = viewModel::onScheduledDate,
                    onNotes = remember(viewModel) { OnNotesChange(viewModel) },
                )
            } else {
                SummaryRow("Hizmet", state.serviceLabel)
                SummaryRow("Araç tipi", state.vehicleTypeLabel)
                SummaryRow("Plaka", state.plate)
                SummaryRow("Konum", state.pickupAddress)
                // Null names are dropped before joining. With both null the text is empty and the
                // region row is skipped.
                listOfNotNull(state.districtName, state.cityName).joinToString(", ")
                    .takeIf(String::isNotBlank)?.let { SummaryRow("Bölge", it) }
                // None means no condition was picked, so the row is left out.
                if (state.vehicleCondition != VehicleConditionOption.None) {
                    SummaryRow("Araç durumu", state.vehicleCondition.label)
                }
                SummaryRow("Tarih", if (state.isUrgentDate) "Acil (bugün)" else state.dateLabel)
                // Blank notes are skipped; others are shown trimmed.
                if (state.notes.isNotBlank()) SummaryRow("Not", state.notes.trim())
                // The card appears when distance or price exists; a missing duration shows as a
                // dash inside it.
                if (state.routeKm != null || state.estimatedPriceTry != null) {
                    Spacer(Modifier.height(12.dp))
                    RouteEstimateCard(state.routeKm, state.routeMinutes, state.estimatedPriceTry)
                }
            }
            // Shown on both the form and the summary.
            state.error?.let {
                Text(it, color = BrandColors.Danger, fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp))
            }
        }
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Edit exists only on the summary and does the same as back.
            if (state.readyForSummary) {
                OutlinedButton(
                    onClick = clearReady,
                    modifier = Modifier.height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                ) { Text("Düzenle", color = Ink) }
            }
            // On the form it advances. On the summary it opens login when required and otherwise
            // submits. The whole button is disabled while loading, which blocks double submits.
            Button(
                onClick = if (!state.readyForSummary) continueToSummary else if (requireLoginToSubmit) onNeedLogin else viewModel::submit,
                enabled = !state.loading,
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SolneraColors.Orange),
            ) {
                // The spinner replaces the label, and the fixed height keeps the button size
                // unchanged.
                if (state.loading) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text(if (state.readyForSummary) "Talep oluştur" else "Devam", fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    // Builds the title, (id, label) options and current id for the chosen kind. Districts come
    // from the selected city, with 0 used when none is set, though the district field stays
    // disabled until a city exists.
    picker?.let { kind ->
        val (title, options, selectedId) = when (kind) {
            PickerKind.VehicleType -> Triple("Araç tipi", VehicleTypes.map { it.id to it.label }, state.vehicleTypeId)
            PickerKind.City -> Triple("Şehir", TurkeyGeoCatalog.cities.map { it.id to it.name }, state.cityId)
            PickerKind.District -> Triple(
                "İlçe",
                TurkeyGeoCatalog.districtsFor(state.cityId ?: 0).map { it.id to it.name },
                state.districtId,
            )
        }
        // The sheet is closed before the selection is applied, so each tap sends exactly one call
        // to the view model.
        OptionPickerSheet(
            title = title,
            options = options,
            selectedId = selectedId,
            onSelect = { id ->
                picker = null
                when (kind) {
                    PickerKind.VehicleType -> viewModel.onVehicleType(id)
                    // first always matches because the id comes from the same list the sheet
                    // showed. City and district pass whole catalog entries, while vehicle type
                    // passes only its id.
                    PickerKind.City -> TurkeyGeoCatalog.cities.first { it.id == id }.let(viewModel::onCity)
                    PickerKind.District -> TurkeyGeoCatalog.districtsFor(state.cityId ?: 0)
                        .first { it.id == id }.let(viewModel::onDistrict)
                }
            },
            onDismiss = { picker = null },
        )
    }
}

/**
 * Form body: each field reads state and reports changes through the callbacks; only the date
 * dialog's visibility is local.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AssistBilgilerPane(
    state: AssistRequestUiState,
    onPick: (PickerKind) -> Unit,
    onPlate: (String) -> Unit,
    onAddress: (String) -> Unit,
    onUseLocation: () -> Unit,
    onCondition: (VehicleConditionOption) -> Unit,
    onScheduledDate: (LocalDate) -> Unit,
    onNotes: (String) -> Unit,
) {
    var showDate by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        FieldLabel("Araç tipi")
        // Shows the label only after a vehicle type id is set; otherwise it shows a choose prompt.
        PickerField(if (state.vehicleTypeId != null) state.vehicleTypeLabel else "Seçiniz") { onPick(PickerKind.VehicleType) }

        FieldLabel("Plaka")
        SoftInput(value = state.plate, onValueChange = onPlate, placeholder = "34 ABC 123", singleLine = true, minHeight = 48.dp)

        FieldLabel("Konum")
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) {
                SoftInput(
                    value = state.pickupAddress,
                    onValueChange = onAddress,
                    placeholder = "Adres",
                    singleLine = false,
                    minHeight = 48.dp,
                )
            }
            // Disabled while a fetch runs, so taps cannot start a second request.
            IconButton(onClick = onUseLocation, enabled = !state.locationLoading) {
                if (state.locationLoading) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = SolneraColors.Orange, strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Filled.MyLocation, contentDescription = "Konumumu kullan", tint = SolneraColors.Orange)
                }
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                FieldLabel("Şehir")
                // The name is shown only when an id is set, so a name without an id still reads as
                // not chosen.
                PickerField(state.cityName.takeIf { state.cityId != null } ?: "Seçiniz") { onPick(PickerKind.City) }
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                FieldLabel("İlçe")
                // The district picker is enabled only once a city is chosen.
                PickerField(state.districtName.takeIf { state.districtId != null } ?: "Seçiniz", state.cityId != null) {
                    onPick(PickerKind.District)
                }
            }
        }
        // Appears once a route is loading or a distance exists, animating in and out.
        AnimatedVisibility(visible = state.routeKm != null || state.routeLoading) {
            RouteEstimateSection(state)(this)
        }

        FieldLabel("Araç durumu")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The two condition chips; ConditionChip holds the toggle rule.
            ConditionChip(state, VehicleConditionOption.Broken, onCondition) {
                BrokenConditionIcon(state)()
            }
            ConditionChip(state, VehicleConditionOption.Crashed, onCondition) {
                CrashedConditionIcon(state)()
            }
        }

        FieldLabel("Tarih")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Urgent means the scheduled date is today; tapping sets LocalDate.now().
            FilterChip(
                selected = state.isUrgentDate,
                onClick = { onScheduledDate(LocalDate.now()) },
                label = { Text("Acil (bugün)") },
                colors = softChipColors(),
            )
            // Selected whenever the date is not urgent; its label then shows the chosen date.
            FilterChip(
                selected = !state.isUrgentDate,
                onClick = { showDate = true },
                label = { Text(if (state.isUrgentDate) "Tarih seç" else state.dateLabel) },
                colors = softChipColors(),
            )
        }

        FieldLabel("Not")
        NotesInput(state, onNotes)()
    }

    // Shown while showDate is true; dismissing and confirming both close it.
    if (showDate) {
        // UTC midnight of today's local date. For example, epoch day 20_000 gives 20_000 ×
        // 86_400_000 = 1_728_000_000_000. Days from that value on are selectable, so today stays
        // pickable and earlier days are greyed out.
        val today = LocalDate.now().toEpochDay() * DayMs
        val dateState = rememberDatePickerState(
            initialSelectedDateMillis = state.scheduledDate.toEpochDay() * DayMs,
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long) = utcTimeMillis >= today
            },
        )
        // Confirm converts the picked millis back by integer division, e.g. 1_728_000_000_000 /
        // 86_400_000 = day 20_000. With no selection the date stays unchanged.
        DatePickerDialog(
            onDismissRequest = { showDate = false },
            confirmButton = {
                TextButton(onClick = {
                    dateState.selectedDateMillis?.let { onScheduledDate(LocalDate.ofEpochDay(it / DayMs)) }
                    showDate = false
                }) { Text("Tamam") }
            },
        ) { DatePicker(state = dateState) }
    }
}

/**
 * Shared single-choice sheet that opens fully expanded. Ids serve as LazyColumn keys, so they must
 * be unique within one list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OptionPickerSheet(
    title: String,
    options: List<Pair<Int, String>>,
    selectedId: Int?,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color.White,
    ) {
        Text(
            title,
            color = Ink,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 20.dp, bottom = 8.dp),
        )
        LazyColumn(Modifier.padding(bottom = 24.dp)) {
            items(options, key = { it.first }) { (id, label) ->
                val selected = id == selectedId
                // The whole row is clickable, and the selected row gets a light orange background.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(id) }
                        .background(if (selected) SolneraColors.OrangeLight else Color.Transparent)
                        .padding(horizontal = 20.dp, vertical = 14.dp),
                ) {
                    OptionLabel(selected, label)()
                }
            }
        }
    }
}

/** Mesafe · süre · tahmini ücret. */
@Composable
internal fun RouteEstimateCard(distanceKm: Double?, durationMin: Int?, priceTry: Int?) {
    // Three cells spread across the row; any null value shows as a dash.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SolneraColors.OrangeLight, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Locale.US keeps a dot decimal whatever the device locale, e.g. 12.34 becomes "12.3 km".
        EstimateCell("Mesafe", distanceKm?.let { String.format(Locale.US, "%.1f km", it) })
        // For example, 25 becomes "~25 dk".
        EstimateCell("Süre", durationMin?.let { "~$it dk" })
        EstimateCell("Tahmini ücret", priceTry?.let(::formatTry))
    }
}

/**
 * Small label above a bold value, with "—" standing in for null.
 */
@Composable
private fun EstimateCell(label: String, value: String?) {
    Column {
        Text(label, color = SolneraColors.Gray600, fontSize = 11.sp)
        Text(value ?: "—", color = Ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Dark orange when selected, grey otherwise.
 */
internal fun chipTint(selected: Boolean): Color = if (selected) SolneraColors.OrangeDark else SolneraColors.Gray400

/** Yumuşak gri zeminli metin alanı. */
@Composable
internal fun SoftInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    singleLine: Boolean,
    minHeight: Dp,
) {
    // The text field is drawn inside a custom box. Alignment follows singleLine: vertically
    // centered for one line, top-aligned for several, so wrapped text grows down from minHeight.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = singleLine,
        textStyle = TextStyle(color = Ink, fontSize = 15.sp),
        modifier = Modifier.fillMaxWidth(),
        decorationBox = { inner ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = minHeight)
                    .background(FieldBg, RoundedCornerShape(12.dp))
                    .border(1.dp, FieldBorder, RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                contentAlignment = if (singleLine) Alignment.CenterStart else Alignment.TopStart,
            ) {
                // Drawn before inner() so the typed text and cursor appear on top, and only while
                // the value is empty.
                if (value.isEmpty()) Text(placeholder, color = SolneraColors.Gray400, fontSize = 15.sp)
                inner()
            }
        },
    )
}

/**
 * Top padding separates each label from the field above it.
 */
@Composable
private fun FieldLabel(text: String) {
    Text(text, color = Ink, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
}

/**
 * When disabled, clicks are ignored and the text turns grey; the arrow is grey in both states.
 */
@Composable
private fun PickerField(value: String, enabled: Boolean = true, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(FieldBg, RoundedCornerShape(12.dp))
            .border(1.dp, FieldBorder, RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the value take the remaining width and pushes the arrow to the end.
        Text(value, color = if (enabled) Ink else SolneraColors.Gray400, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = SolneraColors.Gray400)
    }
}

@Composable
private fun ConditionChip(
    state: AssistRequestUiState,
    option: VehicleConditionOption,
    onCondition: (VehicleConditionOption) -> Unit,
    icon: @Composable () -> Unit,
) {
    // Tapping the selected chip sends None and tapping the other chip sends its option, so at most
    // one condition is active.
    val selected = state.vehicleCondition == option
    FilterChip(
        selected = selected,
        onClick = { onCondition(if (selected) VehicleConditionOption.None else option) },
        label = { Text(option.label) },
        leadingIcon = icon,
        colors = softChipColors(),
    )
}

/**
 * Only the selected colors are overridden; the rest keep Material defaults.
 */
@Composable
private fun softChipColors() = FilterChipDefaults.filterChipColors(
    selectedContainerColor = SolneraColors.OrangeLight,
    selectedLabelColor = SolneraColors.OrangeDark,
)

/**
 * A fixed 96 dp label column lines up the values of every summary row.
 */
@Composable
private fun SummaryRow(label: String, value: String) {
    Row(Modifier.padding(vertical = 7.dp)) {
        Text(label, color = SolneraColors.Gray600, fontSize = 13.sp, modifier = Modifier.width(96.dp))
        Text(value, color = Ink, fontSize = 14.5.sp, fontWeight = FontWeight.Medium)
    }
}
