package com.fenravel.app.presentation

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Three exports; a finished one opens the share chooser for its file.
 */
@Composable
internal fun ExportScreen(onBack: () -> Unit) {
    val viewModel: ExportViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The MIME type of the last export started, for the share intent of its file.
    var mimeType by remember { mutableStateOf("text/plain") }

    val fileUri = uiState.exportedFileUri
    if (uiState.exportSuccess && fileUri != null) {
        LaunchedEffect(fileUri) {
            context.startActivity(Intent.createChooser(viewModel.getShareIntent(fileUri, mimeType), "分享报告"))
            viewModel.resetState()
        }
    }

    Scaffold(
        topBar = { TabTopBar("导出", onBack) }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(16.dp).fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Button(
                onClick = { mimeType = "text/csv"; viewModel.exportWeeklyReportAsCSV() },
                enabled = !uiState.isExporting,
                modifier = Modifier.fillMaxWidth()
            ) { Text("导出本周CSV") }
            Button(
                onClick = { mimeType = "text/plain"; viewModel.exportWeeklyReportAsTXT() },
                enabled = !uiState.isExporting,
                modifier = Modifier.fillMaxWidth()
            ) { Text("导出本周TXT") }
            Button(
                onClick = { mimeType = "text/plain"; viewModel.exportMonthlySummary() },
                enabled = !uiState.isExporting,
                modifier = Modifier.fillMaxWidth()
            ) { Text("导出月度总结") }
            if (uiState.isExporting) {
                CircularProgressIndicator()
            }
            uiState.errorMessage?.let { error ->
                Text(text = error, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
