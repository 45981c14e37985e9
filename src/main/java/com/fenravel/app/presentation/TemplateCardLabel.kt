/*
 * Draws a compact, padded label in labelSmall style for a template card; each instance is a
 * composable lambda built once with its premium flag.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TemplateCardLabel(
    private val isPremium: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
                Text(
                    text = if (isPremium) "高级" else "🔒 高级",
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                )
    }

}
