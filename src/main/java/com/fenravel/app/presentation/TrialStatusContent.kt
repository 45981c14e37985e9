/*
 * Draws a one-line trial-status banner: a schedule icon followed by a bold heading and a line
 * showing how many trial days remain, taken from the PremiumStatus given at construction. The
 * status is read each time the content composes, and the content must be drawn where a ColumnScope
 * receiver is available.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fenravel.app.domain.model.PremiumStatus

class TrialStatusContent(
    private val premiumStatus: PremiumStatus
) {
    /**
     * Because this is a ColumnScope extension, it can only be called inside a Column's content or
     * another place with a ColumnScope receiver.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription, accessibility services skip the icon, so the heading
            // text carries the meaning.
            Icon(
                imageVector = Icons.Default.Schedule,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onTertiaryContainer
            )
            // The 12.dp gap matches the row's padding and keeps the icon apart from the text.
            Spacer(Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Fixed heading meaning "in trial".
                Text(
                    text = "试用期中",
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                // With trialDaysRemaining at 7 this shows "剩余 7 天"; the number is inserted as-is,
                // with no range check, and the 0.8 alpha dims this line below the heading.
                Text(
                    text = "剩余 ${premiumStatus.trialDaysRemaining} 天",
                    color = MaterialTheme.colorScheme.onTertiaryContainer.copy(
                        alpha = 0.8f
                    ),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
