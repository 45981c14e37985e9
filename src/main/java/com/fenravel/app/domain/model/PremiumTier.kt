/*
 * Defines the premium tiers with display names and feature lists: FREE lists none, while PREMIUM
 * and PRO each list every PremiumFeature.
 */
package com.fenravel.app.domain.model

enum class PremiumTier(
    val displayName: String,
    val features: List<PremiumFeature>
) {
    FREE(
        displayName = "免费版",
        features = emptyList()
    ),
    
    PREMIUM(
        displayName = "高级版",
        features = PremiumFeature.entries
    ),
    
    PRO(
        displayName = "专业版",
        features = PremiumFeature.entries
    )
}
