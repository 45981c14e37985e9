/*
 * Tracks the user's paid access level and publishes it as a PremiumStatus flow. The level comes
 * from three sources: a stored offline license, a first-run trial clock and Play Billing
 * subscriptions. Construction reads preferences once and picks either the license state or the
 * trial state. initializeBilling must run before purchasePremium, because it connects the client,
 * replays existing subscriptions through handlePurchase and fills the product details cache that
 * purchasePremium reads. Offline keys are derived from the device's Android ID, so a key matches
 * only on the device whose ID produced it. Every source replaces the whole status value rather
 * than merging into it.
 */
package com.fenravel.app.data.premium

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.fenravel.app.analytics.AnalyticsService
import com.fenravel.app.data.local.LicensePreferences
import com.fenravel.app.domain.model.PremiumFeature
import com.fenravel.app.domain.model.PremiumStatus
import com.fenravel.app.domain.model.PremiumTier
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class PremiumManager @Inject constructor(
    private val licensePreferences: LicensePreferences,
    private val analyticsService: AnalyticsService
) {
    /**
     * This is the single writable source of truth. Every path below assigns a fresh PremiumStatus,
     * so the last writer wins; for example, a billing purchase overwrites an activated license
     * status.
     */
    private val _premiumStatus = MutableStateFlow(PremiumStatus())
    val premiumStatus: StateFlow<PremiumStatus> = _premiumStatus.asStateFlow()

    private var billingClient: BillingClient? = null
    private val productIds = listOf(PREMIUM_SUBSCRIPTION_ID, PRO_SUBSCRIPTION_ID)
    /**
     * Coroutines launched here run on the main thread, and the SupervisorJob keeps one failed
     * launch from cancelling the rest of the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * This runs before the property initializers declared below it, such as purchaseUpdateListener
     * and productDetailsCache, so loadLicenseStatus must touch only the constructor parameters and
     * _premiumStatus.
     */
    init {
        loadLicenseStatus()
    }

    /**
     * The billing client calls this with purchase updates after a billing flow. Errors,
     * cancellations and null lists are ignored and leave the status unchanged.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun loadLicenseStatus() {
        val licenseKey = licensePreferences.getLicenseKey()
        val activatedTier = licensePreferences.getActivatedTier()

        // Both the key and the tier must be stored; a key without a tier falls through to the
        // trial branch.
        if (licenseKey != null && activatedTier != null) {
            // Activated license - full access
            val tier = try {
                // The stored name must match an enum constant exactly, and any unrecognised value
                // falls back to PREMIUM instead of failing.
                PremiumTier.valueOf(activatedTier)
            } catch (e: Exception) {
                PremiumTier.PREMIUM
            }
            _premiumStatus.value = PremiumStatus(
                tier = tier,
                licenseKey = licenseKey,
                isLicenseActivated = true,
                activationDate = licensePreferences.getActivationDate(),
            )
        } else {
            // Check trial - always track trial status for FREE users
            var trialStart = licensePreferences.getTrialStartDate()
            val now = System.currentTimeMillis()
            // Zero means no trial was ever recorded, so the first load without a license starts
            // the clock and persists it.
            if (trialStart == 0L) {
                trialStart = now
                licensePreferences.setTrialStartDate(trialStart)
            }
            // With TRIAL_DAYS at 14 this adds 1,209,600,000 ms, and the trailing 1000L makes the
            // final multiplication run in Long.
            val trialEnd = trialStart + (TRIAL_DAYS * 24 * 60 * 60 * 1000L)
            val expired = now >= trialEnd
            val daysLeft = if (!expired) {
                val msLeft = trialEnd - now
                // The next line is ceiling division: 1.5 days left gives (1.5 days + 1 day - 1 ms)
                // / 1 day = 2, and even 1 ms left gives 1, so daysLeft reaches 0 only once
                // expired.
                val msPerDay = 24 * 60 * 60 * 1000L
                ((msLeft + msPerDay - 1) / msPerDay).toInt()
            } else {
                0
            }

            // Debug logging
            android.util.Log.d("PremiumManager",
                "trial: start=$trialStart, end=$trialEnd, now=$now, expired=$expired, daysLeft=$daysLeft")

            _premiumStatus.value = PremiumStatus(
                tier = PremiumTier.FREE,
                trialStartDate = trialStart,
                isTrialExpired = expired,
                trialDaysRemaining = daysLeft,
            )
        }
    }

    /**
     * Get unique device identifier for offline activation
     */
    fun getDeviceId(context: Context): String {
        // Use Android ID as unique device identifier
        return android.provider.Settings.Secure.getString(
            context.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID
        ) ?: "UNKNOWN_DEVICE"
    }

    /**
     * Generate expected activation key for this device
     * Key format: SLPACT- followed by the first 16 hex characters of the MD5 of machineId
     */
    fun generateLicenseKey(machineId: String): String {
        // Each byte becomes two uppercase hex digits, so the 16 kept characters are the first 8
        // digest bytes and the key is always the prefix plus 16 characters; toByteArray encodes
        // the ID as UTF-8.
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(machineId.toByteArray())
        val code = digest.joinToString("") { "%02X".format(it) }.take(MD5_LENGTH)
        return "${LICENSE_PREFIX}$code"
    }

    /**
     * Verify activation key against device ID hash
     * Prevents key sharing between devices
     * @param licenseKey The activation key to verify
     * @param context Application context for device ID
     */
    fun verifyLicenseKey(licenseKey: String, context: Context): Boolean {
        val deviceId = getDeviceId(context)
        val expectedKey = generateLicenseKey(deviceId)
        // Both sides are uppercased, so a key typed in lowercase still matches.
        return licenseKey.uppercase() == expectedKey.uppercase()
    }

    /**
     * Activate with offline key
     */
    fun activateWithLicense(licenseKey: String, context: Context): Boolean {
        if (verifyLicenseKey(licenseKey, context)) {
            val now = System.currentTimeMillis()
            licensePreferences.setLicenseKey(licenseKey)
            // The tier is stored as the enum name so that loadLicenseStatus can restore the same
            // tier with valueOf on the next start.
            licensePreferences.setActivatedTier("PREMIUM")
            licensePreferences.setActivationDate(now)

            _premiumStatus.value = PremiumStatus(
                tier = PremiumTier.PREMIUM,
                licenseKey = licenseKey,
                isLicenseActivated = true,
                activationDate = now,
            )
            return true
        }
        // A mismatched key leaves both the preferences and the current status untouched.
        return false
    }

    /**
     * Initialize billing connection
     */
    fun initializeBilling(activity: Activity) {
        // Each call replaces billingClient with a new client, and release ends whichever client is
        // current.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases()
            .build()

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    scope.launch {
                        // The existing subscription is restored before the product details are
                        // fetched, so the status is set even if the details query returns nothing.
                        queryPurchases()
                        // purchasePremium can reach the billing flow only once this cache is filled.
                        val product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PREMIUM_SUBSCRIPTION_ID)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
                        // The cache stays null if the query fails or returns no product, in which
                        // case purchasePremium reports false.
                        productDetailsCache = billingClient?.queryProductDetails(params)?.productDetailsList?.firstOrNull()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun handlePurchase(purchase: Purchase) {
        // Only the first product of a purchase decides the tier, and a purchase with no products
        // is ignored.
        val productId = purchase.products.firstOrNull() ?: return
        // An unknown product ID maps to FREE, and that FREE status still replaces the current one.
        val tier = when (productId) {
            PREMIUM_SUBSCRIPTION_ID -> PremiumTier.PREMIUM
            PRO_SUBSCRIPTION_ID -> PremiumTier.PRO
            else -> PremiumTier.FREE
        }

        // Subscription is treated as valid for one year from the purchase time
        val expirationDate = purchase.purchaseTime + 365 * 24 * 60 * 60 * 1000L

        // These arguments are positional, so they bind to the first four PremiumStatus constructor
        // parameters in declaration order; the expiry is the purchase time plus 31,536,000,000 ms.
        _premiumStatus.value = PremiumStatus(
            tier,
            true,
            purchase.purchaseTime,
            expirationDate,
        )

        // This fires for every handled purchase, including purchases replayed by queryPurchases
        // during billing setup.
        analyticsService.track(
            "purchase_success",
            mapOf(
                "product_id" to productId,
                "tier" to tier.name,
                "purchase_time" to purchase.purchaseTime,
            )
        )
    }

    /**
     * This does nothing while no client exists. When several subscriptions come back only the
     * first is applied, and an empty list leaves the status as it is.
     */
    suspend fun queryPurchases() {
        val result = billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        result?.purchasesList?.firstOrNull()?.let { purchase ->
            handlePurchase(purchase)
        }
    }

    /**
     * Purchase Premium subscription
     */
    fun purchasePremium(activity: Activity, onResult: (Boolean) -> Unit) {
        // The attempt is tracked before any check, so it is logged even when the flow cannot
        // start.
        analyticsService.track("purchase_attempt", mapOf("product_id" to PREMIUM_SUBSCRIPTION_ID))

        val productDetails = getProductDetails(activity, PREMIUM_SUBSCRIPTION_ID)

        if (productDetails == null) {
            onResult(false)
            return
        }

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)
        // True means the purchase screen launched, not that the purchase finished; the outcome
        // arrives later through purchaseUpdateListener. A null client also yields false.
        onResult(responseCode?.responseCode == BillingClient.BillingResponseCode.OK)
    }

    /**
     * This returns the cache filled by initializeBilling regardless of its arguments.
     */
    private fun getProductDetails(activity: Activity, productId: String): ProductDetails? {
        return productDetailsCache
    }

    /**
     * Check if user has specific feature
     */
    fun hasFeature(feature: PremiumFeature): Boolean {
        val status = _premiumStatus.value
        // The tier's feature set and isActive must both agree, so a tier that includes the feature
        // still fails once the status is inactive.
        return status.hasFeature(feature) && status.isActive()
    }

    /**
     * Check if user is premium
     */
    fun isPremium(): Boolean {
        val status = _premiumStatus.value
        // FREE never counts as premium, whatever the trial state is.
        return status.tier != PremiumTier.FREE && status.isActive()
    }

    private var productDetailsCache: ProductDetails? = null

    /**
     * After this, queryPurchases does nothing and purchasePremium reports false, while the cached
     * product details and the current status remain.
     */
    fun release() {
        billingClient?.endConnection()
        billingClient = null
    }

    companion object {
        private const val LICENSE_KEY = "YOUR_PLAY_LICENSE_KEY"
        const val PREMIUM_SUBSCRIPTION_ID = "schedule_assistant_premium"
        const val PRO_SUBSCRIPTION_ID = "schedule_assistant_pro"
        const val LICENSE_PREFIX = "SLPACT-"
        /**
         * loadLicenseStatus reads this as the length of the trial window in days.
         */
        const val TRIAL_DAYS = 14
        /**
         * This is the number of hex characters kept from the 32-character MD5 hex string.
         */
        private const val MD5_LENGTH = 16
    }
}
