/*
 * Renders the schedule tab and all of its dialogs from one collected MainViewModel state, and
 * sends every user action back to the view model. Most dialog visibility lives in that state
 * (add/edit, achievements, unlock notice, premium), and the view model turns it off. The plan
 * dialog and the activation result are local remembered flags instead. Dialog text fields keep
 * their drafts in remembered state and pass trimmed values on only when confirmed. A non-null
 * share URI in the state launches a system share chooser once, and the URI is then cleared through
 * the view model.
 */
package com.fenravel.app.presentation

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenravel.app.domain.model.PremiumTier
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Two-digit 24-hour time, used both to show item times and to prefill the edit dialog. An edited
 * time therefore parses back with LocalTime.parse unchanged; for example, 8:05 shows as 08:05.
 */
private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")
/**
 * Full date and minute for achievement unlock times, which are rendered in the device's default
 * zone.
 */
private val UNLOCK_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/**
 * The schedule tab: header, time offset, actions, the item list and the dialogs, all driven by
 * MainViewModel.uiState. Without an Activity, purchase is skipped and activation is refused.
 */
@Composable
internal fun ScheduleScreen(viewModel: MainViewModel) {
    // Collected as Compose state, so reading it during composition makes the screen recompose on
    // every new value the view model emits.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Null when the composition's context is not an Activity; the premium dialog then skips
    // purchasePremium and shows an empty device id.
    val activity = context as? Activity
    // Plan dialog visibility is kept here, not in the view model; plain remember does not survive
    // Activity recreation, so the dialog closes on rotation.
    var showPlans by remember { mutableStateOf(false) }
    // Message of the activation result dialog; null hides it.
    var licenseOutcome by remember { mutableStateOf<String?>(null) }

    // While loading, only the spinner replaces the main column; the dialogs below still render if
    // their flags are set.
    if (state.isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // A null active plan leaves an empty title rather than removing the line.
            Text(state.activePlan?.name ?: "", style = MaterialTheme.typography.titleLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("今日 ${state.todayCompletedCount}/${state.todayTotalCount}")
                Text("健康分 ${state.healthScore}")
                Text("连续 ${state.consecutiveDays} 天")
            }
            Row(Modifier.fillMaxWidth()) {
                // Each action object is built from adjustTimeOffset and used as a no-argument
                // click handler. The six labels share the row equally through CompactButton's
                // weight.
                listOf<Pair<String, () -> Unit>>(
                    "-2h" to TimeOffsetMinus120Action(viewModel::adjustTimeOffset),
                    "-1h" to TimeOffsetMinus60Action(viewModel::adjustTimeOffset),
                    "-30m" to TimeOffsetMinus30Action(viewModel::adjustTimeOffset),
                    "+30m" to TimeOffsetPlus30Action(viewModel::adjustTimeOffset),
                    "+1h" to TimeOffsetPlus60Action(viewModel::adjustTimeOffset),
                    "+2h" to TimeOffsetPlus120Action(viewModel::adjustTimeOffset),
                ).forEach { (label, action) -> CompactButton(label, action) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("偏移 ${state.timeOffsetMinutes} 分钟")
                TextButton(onClick = viewModel::resetTimeOffset) { Text("重置") }
            }
            Row(Modifier.fillMaxWidth()) {
                CompactButton("添加", viewModel::showAddDialog)
                CompactButton("成就", viewModel::showAchievementDialog)
                CompactButton("分享", viewModel::generateShareCard)
                CompactButton("方案") { showPlans = true }
                CompactButton("高级版", viewModel::showPremiumDialog)
            }
            // weight(1f) gives the list whatever height the rows above leave, so it scrolls inside
            // the column instead of pushing the header off screen.
            LazyColumn(Modifier.weight(1f)) {
                items(state.scheduleItems) { item ->
                    val isCurrent = item.id == state.currentItem?.id
                    // Rows are matched to currentItem by id, so a copy with changed fields still
                    // highlights, and a null currentItem highlights nothing. The outer vertical
                    // padding sits outside the background, leaving an uncoloured gap between rows,
                    // while the inner 8 dp pads the content within the colour.
                    Column(
                        Modifier.fillMaxWidth().padding(vertical = 4.dp)
                            .background(if (isCurrent) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
                            .padding(8.dp)
                    ) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(item.time.format(TIME_FORMAT), fontWeight = FontWeight.Bold)
                            // The title takes the free width, which keeps the current marker at
                            // the row's end.
                            Text(item.title, Modifier.weight(1f), fontWeight = FontWeight.Bold)
                            if (isCurrent) Text("▶ 当前", color = MaterialTheme.colorScheme.primary)
                        }
                        // An empty description adds no line.
                        if (item.description.isNotEmpty()) {
                            Text(item.description, style = MaterialTheme.typography.bodySmall)
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The icon is tinted onPrimary, so the button needs a filled container;
                            // a switched-off reminder gets the outline colour.
                            IconButton(
                                onClick = ToggleReminderAction(viewModel::toggleReminder, item),
                                colors = IconButtonDefaults.iconButtonColors(
                                    containerColor = if (item.isReminderEnabled) MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.outline
                                ),
                                content = { ScheduleItemReminderIcon(item)() }
                            )
                            TextButton(onClick = { viewModel.recordTaskCompletion(item) }) { Text("完成") }
                            TextButton(onClick = { viewModel.showEditDialog(item) }) { Text("编辑") }
                            IconButton(onClick = DeleteItemAction(viewModel::deleteItem, item)) {
                                Icon(Icons.Default.Delete, contentDescription = "删除")
                            }
                        }
                    }
                }
            }
        }
    }

    // The same dialog adds and edits: a null editingItem means a new item; otherwise its fields
    // prefill the drafts and the title reads 编辑日程.
    if (state.showAddDialog) {
        val editing = state.editingItem
        // Keying remember on the edited item resets every draft if the edited item changes while
        // the dialog stays shown. Closing the dialog drops them anyway, because they live inside
        // this if.
        var title by remember(editing) { mutableStateOf(editing?.title ?: "") }
        var time by remember(editing) { mutableStateOf(editing?.time?.format(TIME_FORMAT) ?: "") }
        var description by remember(editing) { mutableStateOf(editing?.description ?: "") }
        // Cleared on any edit of the time field, and set again only by a failed save.
        var timeError by remember(editing) { mutableStateOf(false) }
        // Saving parses the trimmed time with LocalTime.parse in ISO local time format: 08:30 and
        // 08:30:15 pass, while 8:30 or 25:00 throw. A failed parse becomes null and sets timeError
        // without calling the view model. Save is disabled while the title is blank.
        AlertDialog(
            onDismissRequest = viewModel::dismissDialog,
            title = { Text(if (editing == null) "添加日程" else "编辑日程") },
            text = {
                Column {
                    OutlinedTextField(title, { title = it }, label = { Text("标题") }, singleLine = true)
                    OutlinedTextField(
                        time, { time = it; timeError = false },
                        label = { Text("时间") }, placeholder = { Text("HH:mm") }, isError = timeError, singleLine = true
                    )
                    if (timeError) Text("时间格式应为 HH:mm", color = MaterialTheme.colorScheme.error)
                    OutlinedTextField(description, { description = it }, label = { Text("描述") })
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val parsed = runCatching { LocalTime.parse(time.trim()) }.getOrNull()
                        timeError = parsed == null
                        if (parsed != null) viewModel.addOrUpdateItem(title.trim(), parsed, description.trim())
                    },
                    enabled = title.isNotBlank()
                ) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissDialog) { Text("取消") } }
        )
    }

    // The list scrolls inside the dialog's text slot, so a long list of achievements stays
    // reachable.
    if (state.showAchievementDialog) {
        AlertDialog(
            onDismissRequest = viewModel::dismissAchievementDialog,
            title = { Text("成就") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    state.achievements.forEach { achievement ->
                        Text("${achievement.icon} ${achievement.name}", fontWeight = FontWeight.Bold)
                        Text(achievement.description, style = MaterialTheme.typography.bodySmall)
                        // A locked achievement shows 未解锁, and an unlocked one with a null
                        // timestamp falls back to 已解锁. Otherwise the epoch milliseconds are shown
                        // in the device zone; for example, 0 reads 1970-01-01 00:00 in UTC.
                        Text(
                            if (!achievement.isUnlocked) "未解锁"
                            else achievement.unlockedTimestamp?.let {
                                "解锁于 " + Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(UNLOCK_FORMAT)
                            } ?: "已解锁",
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = viewModel::dismissAchievementDialog) { Text("关闭") } }
        )
    }

    // The unlock notice depends only on a non-null name and is independent of the other dialogs,
    // so it can appear on top of them.
    state.newAchievementName?.let { name ->
        AlertDialog(
            onDismissRequest = viewModel::dismissAchievementNotification,
            title = { Text("解锁成就：$name") },
            confirmButton = { TextButton(onClick = viewModel::dismissAchievementNotification) { Text("确定") } }
        )
    }

    if (showPlans) {
        // The drafts are remembered inside the if, so closing the dialog drops them and the next
        // opening starts empty.
        var name by remember { mutableStateOf("") }
        var description by remember { mutableStateOf("") }
        // Creating a plan clears both drafts but leaves the dialog open, so several plans can be
        // added in a row. The button stays disabled while the name is blank.
        AlertDialog(
            onDismissRequest = { showPlans = false },
            title = { Text("方案") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Each plan row is clickable as a whole to switch plans; PlanItemContent draws
                    // it with deletePlan and the current active plan.
                    state.allPlans.forEach { plan ->
                        Column(Modifier.fillMaxWidth().clickable(onClick = SwitchPlanAction(plan, viewModel::switchToPlan))) {
                            PlanItemContent(plan, viewModel::deletePlan, state.activePlan)
                        }
                    }
                    OutlinedTextField(name, { name = it }, label = { Text("名称") }, singleLine = true)
                    OutlinedTextField(description, { description = it }, label = { Text("描述") })
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.createNewPlan(name.trim(), description.trim()); name = ""; description = "" },
                    enabled = name.isNotBlank()
                ) { Text("新建方案") }
            },
            dismissButton = { TextButton(onClick = { showPlans = false }) { Text("关闭") } }
        )
    }

    if (state.showPremiumDialog) {
        val status = state.premiumStatus
        // Computed once per Activity instance rather than on every recomposition; with no Activity
        // the id shown is empty.
        val deviceId = remember(activity) { activity?.let(viewModel::getDeviceId) ?: "" }
        // Remembered inside the if, so a typed key is lost when the dialog closes.
        var licenseKey by remember { mutableStateOf("") }
        // Activation passes the trimmed key to LicenseKeySubmitHandler, and its Boolean result
        // picks the message stored in licenseOutcome.
        AlertDialog(
            onDismissRequest = viewModel::dismissPremiumDialog,
            title = { Text(status.tier.displayName) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // The trial panel shows only on the free tier before the trial expires; paid
                    // tiers and expired trials skip it.
                    if (status.tier == PremiumTier.FREE && !status.isTrialExpired) {
                        Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.tertiaryContainer)) {
                            with(TrialStatusContent(status)) { invoke() }
                        }
                    }
                    // purchasePremium needs an Activity and is skipped without one, while the
                    // PurchasePremiumAction call runs either way.
                    TextButton(onClick = {
                        activity?.let { viewModel.purchasePremium(it) }
                        PurchasePremiumAction(viewModel).invoke()
                    }) { Text("购买高级版") }
                    // Selectable so the user can copy the device id.
                    SelectionContainer { Text("设备ID：$deviceId") }
                    OutlinedTextField(licenseKey, { licenseKey = it }, label = { Text("激活码") }, singleLine = true)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val activated = LicenseKeySubmitHandler(activity, viewModel::activateWithLicense)(licenseKey.trim())
                    licenseOutcome = if (activated) "激活成功" else "激活码无效"
                }) { Text("激活") }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissPremiumDialog) { Text("关闭") } }
        )
    }

    // Shown apart from the premium dialog, which closes itself on a successful activation.
    licenseOutcome?.let { outcome ->
        AlertDialog(
            onDismissRequest = { licenseOutcome = null },
            title = { Text(outcome) },
            confirmButton = { TextButton(onClick = { licenseOutcome = null }) { Text("确定") } }
        )
    }

    // Read into a local so the smart cast to non-null holds inside the effect.
    val shareUri = state.shareCardUri
    if (shareUri != null) {
        // Keyed on the URI, so the chooser launches once per new URI rather than on every
        // recomposition. Clearing the URI afterwards removes the effect, so setting the same URI
        // again later shares again.
        LaunchedEffect(shareUri) {
            // The read grant lets the chosen app open the content URI, and the image/png type
            // limits the chooser to targets that accept images.
            val send = Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, shareUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(send, "分享今日进度"))
            viewModel.clearShareCardUri()
        }
    }
}

/**
 * An equal-width text button with no padding for the crowded action rows. The RowScope receiver is
 * what permits weight(1f), and maxLines 1 keeps long labels from wrapping.
 */
@Composable
private fun RowScope.CompactButton(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.weight(1f), contentPadding = PaddingValues(0.dp)) {
        Text(label, maxLines = 1)
    }
}
