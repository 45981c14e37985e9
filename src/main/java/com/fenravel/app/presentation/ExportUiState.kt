package com.fenravel.app.presentation

import android.net.Uri

/**
 * 导出页面的 UI 状态。
 */
data class ExportUiState(
    val isExporting: Boolean = false,
    val exportSuccess: Boolean = false,
    val errorMessage: String? = null,
    val exportedFileUri: Uri? = null
)
