/*
 * Backs the template picker: it loads the template list and the premium flag once at creation,
 * tracks selections, and imports a template as a new active plan. selectTemplate only records the
 * choice and analytics, and canUseTemplate decides access. importTemplate uses canUseTemplate
 * before it writes anything. The plan's id then goes to the caller through a callback.
 */
package com.fenravel.app.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenravel.app.analytics.AnalyticsService
import com.fenravel.app.data.premium.PremiumManager
import com.fenravel.app.data.repository.SchedulePlanRepository
import com.fenravel.app.data.repository.ScheduleRepository
import com.fenravel.app.data.repository.TemplateRepository
import com.fenravel.app.domain.model.ScheduleItem
import com.fenravel.app.domain.model.ScheduleTemplate

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 模板选择 ViewModel
 */
class TemplateViewModel @Inject constructor(
    private val templateRepository: TemplateRepository,
    private val premiumManager: PremiumManager,
    private val analyticsService: AnalyticsService,
    private val planRepository: SchedulePlanRepository,
    private val scheduleRepository: ScheduleRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(TemplateUiState())
    val uiState: StateFlow<TemplateUiState> = _uiState.asStateFlow()

    init {
        loadTemplates()
    }

    /**
     * 加载所有模板
     */
    private fun loadTemplates() {
        // Runs in init on the thread that builds the ViewModel; isPremium is read only here, so a
        // later purchase is not seen until a new ViewModel is made.
        val templates = templateRepository.getAllTemplates()
        val isPremium = premiumManager.isPremium()
        
        // Replaces the whole state, so selectedTemplate starts as null.
        _uiState.value = TemplateUiState(
            templates = templates,
            isPremium = isPremium
        )
    }

    /**
     * 选择模板
     */
    fun selectTemplate(template: ScheduleTemplate) {
        // 检查是否需要 Premium
        if (template.isPremium) {
            // Tracked for every premium template chosen, also by premium users; paywall_show is
            // added below only for users who aren't premium.
            analyticsService.track("premium_feature_click", mapOf(
                "feature_name" to "template_${template.id}",
                "is_premium" to true
            ))
            
            if (!_uiState.value.isPremium) {
                analyticsService.track("paywall_show", mapOf(
                    "reason" to "premium_template"
                ))
            }
        }
        
        // The selection is stored even for a template the user cannot use, so access must be
        // checked with canUseTemplate.
        _uiState.value = _uiState.value.copy(selectedTemplate = template)
    }

    /**
     * 清除选择
     */
    fun clearSelection() {
        _uiState.value = _uiState.value.copy(selectedTemplate = null)
    }

    /**
     * 检查模板是否可用（免费用户不能使用 Premium 模板）
     */
    fun canUseTemplate(template: ScheduleTemplate): Boolean {
        // Example: a premium template for a free user gives !true || false = false; a free
        // template always gives true.
        return !template.isPremium || _uiState.value.isPremium
    }

    /**
     * 导入模板
     */
    fun importTemplate(template: ScheduleTemplate, onImported: (Long) -> Unit = {}) {
        // A Premium template the user cannot use is not imported; selectTemplate already tracked
        // the paywall.
        if (!canUseTemplate(template)) return
        // Creates a plan named after the template holding its items, makes it the active plan,
        // records analytics, then reports the new plan id.
        viewModelScope.launch {
            // Each item is copied with this planId so it belongs to the new plan; an exception in
            // any insert ends the coroutine, so activation and the callback are skipped.
            val planId = planRepository.createPlan(template.name, template.description)
            template.items.forEach { item ->
                scheduleRepository.insertItem(
                    ScheduleItem(time = item.time, title = item.title, description = item.description, planId = planId)
                )
            }
            planRepository.activatePlan(planId)
            analyticsService.track("template_imported", mapOf(
                "template_id" to template.id,
                "template_name" to template.name,
                "is_premium" to template.isPremium
            ))
            // Called inside viewModelScope, so it does not run if the ViewModel is cleared first.
            onImported(planId)
        }
    }
}
