/*
 * Holds a user's premium state, where the defaults describe a free user with no purchase, license
 * or trial. hasFeature decides access from the tier alone, while isActive checks the license
 * first, then a purchase with a future expiry, then the remaining trial days.
 */
package com.fenravel.app.domain.model

data class PremiumStatus(
    val tier: PremiumTier = PremiumTier.FREE,
    val isPurchased: Boolean = false,
    val purchaseDate: Long? = null,
    val expirationDate: Long? = null,
    val isLicenseActivated: Boolean = false,
    val licenseKey: String? = null,
    val activationDate: Long? = null,
    val trialStartDate: Long? = null,
    val isTrialExpired: Boolean = false,
    val trialDaysRemaining: Int = 0
) {
    fun hasFeature(feature: PremiumFeature): Boolean {
        return when (tier) {
            PremiumTier.FREE -> false
            PremiumTier.PREMIUM, PremiumTier.PRO -> true
        }
    }
    
    fun isActive(): Boolean {
        if (isLicenseActivated) {
            return true
        }
        
        if (isPurchased) {
            // A purchase whose expirationDate is null or already past does not count here, so it
            // falls through to the trial check.
            if (expirationDate != null && expirationDate > System.currentTimeMillis()) {
                return true
            }
        }
        
        return !isTrialExpired && trialDaysRemaining > 0
    }
}
