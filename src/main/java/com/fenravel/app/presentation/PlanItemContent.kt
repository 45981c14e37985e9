/*
 * Renders one plan as a row, with its name, optional description and an active marker stacked on
 * the left and a delete button on the right. The delete button appears only when the plan is not
 * flagged active. Its click handler is a DeletePlanAction that is remembered per callback and
 * plan, so the same instance is reused across recompositions until either one changes.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenravel.app.domain.model.SchedulePlan

@Composable
internal fun ColumnScope.PlanItemContent(
    plan: SchedulePlan,
    onDeletePlan: (SchedulePlan) -> Unit,
    activePlan: SchedulePlan?,
) {
    Row(

        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the delete icon leaves, so a long name
        // wraps instead of pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = plan.name,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold
            )
            // An empty description is skipped, so no blank line is added under the name.
            if (plan.description.isNotEmpty()) {
                Text(
                    text = plan.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The marker compares ids with activePlan, which is null when no plan is active; it
            // does not read plan.isActive, which decides the delete button instead.
            if (activePlan != null && plan.id == activePlan.id) {
                Text(
                    text = "● 当前激活",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
        // When plan.isActive is true, the row shows only text and offers no way to delete the
        // plan.
        if (!plan.isActive) {
            IconButton(
                onClick = remember(onDeletePlan, plan) { DeletePlanAction(plan, onDeletePlan) }
            ) {
                Icon(Icons.Default.Delete, contentDescription = "删除")
            }
        }
    }
}
