/*
 * Switches between two views depending on whether the collected state has a selected template.
 * With no selection it shows a card list that selects on tap; otherwise it shows the selected
 * template's detail, which can import it or clear the selection. Whether the import button appears
 * depends on the view model's canUseTemplate. The onImported callback, which takes a Long, is
 * passed through to importTemplate.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.format.DateTimeFormatter

/**
 * The template list, or the selected template's detail with its import button. The fixed pieces
 * come from TemplateScreenPieces.
 * Those with a receiver are called with the current composer: a cast to a composable type with a
 * receiver fails, as a ComposableLambda counts as a function of two parameters.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TemplateScreen(onBack: () -> Unit, onImported: (Long) -> Unit) {
    // Scoped to the nearest ViewModelStoreOwner, so the selection survives recomposition for as
    // long as that owner lives.
    val viewModel: TemplateViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = TemplateScreenPieces.title as @Composable () -> Unit,
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = TemplateScreenPieces.backIcon as @Composable () -> Unit
                    )
                }
            )
        }
    ) { padding ->
        val template = uiState.selectedTemplate
        // A null selection shows the list; any selected template replaces it with the detail, and
        // clearSelection returns to the list.
        if (template == null) {
            LazyColumn(
                modifier = Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Passes the item's LazyItemScope and the current composer by hand; 0 supplies no
                // change flags.
                item { TemplateScreenPieces.listHeader(this, currentComposer, 0) }
                // Tapping a card only selects it; nothing is imported until the detail's button is
                // pressed.
                items(uiState.templates) { t ->
                    Card(onClick = { viewModel.selectTemplate(t) }, modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "${t.icon} ${t.name}",
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.weight(1f)
                                )
                                // Only premium templates get a label, built from the user's own
                                // premium flag; free templates show none.
                                if (t.isPremium) {
                                    TemplateCardLabel(uiState.isPremium)()
                                }
                            }
                            Text(text = t.description, style = MaterialTheme.typography.bodySmall)
                            Text(
                                text = "适合：${t.targetAudience}",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }
        } else {
            Column(
                modifier = Modifier.padding(padding).padding(16.dp).fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The detail header repeats the icon and name at a larger size than the list
                // cards.
                Text(
                    text = "${template.icon} ${template.name}",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
                Text(text = template.description, style = MaterialTheme.typography.bodyMedium)
                // The detail list takes the height between the header texts and the buttons; its
                // items come from TemplateDetailItems with a two-digit HH:mm formatter.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = TemplateDetailItems(template, DateTimeFormatter.ofPattern("HH:mm"))
                )
                // A Premium template the user cannot use gets no import button.
                if (viewModel.canUseTemplate(template)) {
                    // TemplateDetailImportAction binds this template to the import lambda, which
                    // hands it and onImported to the view model. Inside the Button's content, this
                    // is the RowScope the label needs.
                    Button(
                        onClick = TemplateDetailImportAction({ viewModel.importTemplate(it, onImported) }, template),
                        modifier = Modifier.fillMaxWidth()
                    ) { TemplateScreenPieces.importButtonLabel(this, currentComposer, 0) }
                } else {
                    Text(text = "需要高级版", color = MaterialTheme.colorScheme.error)
                }
                // Close only clears the selection, so the list reappears without leaving the
                // screen; its label is invoked with the TextButton's RowScope.
                TextButton(
                    onClick = { viewModel.clearSelection() },
                    modifier = Modifier.fillMaxWidth()
                ) { TemplateScreenPieces.closeButtonLabel(this, currentComposer, 0) }
            }
        }
    }
}
