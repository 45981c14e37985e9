/*
 * Builds a purchase funnel over the last given number of days from stored analytics: it counts
 * sessions and four event types since one cutoff, then divides each stage by the one before it.
 * Any ratio whose denominator is zero becomes 0.0. installs is fixed at 1, so activationRate
 * equals the session count.
 */
package com.fenravel.app.analytics

import com.fenravel.app.data.repository.AnalyticsRepository
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConversionFunnelCalculator @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) {

    data class FunnelData(
        val installs: Int,
        val launches: Int,
        val featureViews: Int,
        val paywallShows: Int,
        val purchaseAttempts: Int,
        val purchases: Int,
        val activationRate: Double,
        val interestRate: Double,
        val intentRate: Double,
        val conversionRate: Double,
        val overallConversionRate: Double
    )

    suspend fun calculateFunnel(days: Int = 7): FunnelData {
        /**
         * Cutoff in epoch millis; days=7 gives 604800 seconds before now, and converting to Long
         * first keeps the multiplication from overflowing Int for very large day counts.
         */
        val startTime = Instant.now().minusSeconds(days.toLong() * 24 * 60 * 60).toEpochMilli()

        // 安装数暂固定为 1
        val installs = 1
        val launches = analyticsRepository.countUniqueSessionsSince(startTime)
        val featureViews = analyticsRepository.countEventsByTypeSince("feature_view", startTime)
        val paywallShows = analyticsRepository.countEventsByTypeSince("paywall_show", startTime)
        val purchaseAttempts = analyticsRepository.countEventsByTypeSince("purchase_attempt", startTime)
        val purchases = analyticsRepository.countEventsByTypeSince("purchase_success", startTime)

        /**
         * Example: launches 10, featureViews 5, paywallShows 2, purchases 1 gives interest 0.5,
         * intent 0.4, conversion 0.5 and overall 0.1.
         */
        return FunnelData(
            installs = installs,
            launches = launches,
            featureViews = featureViews,
            paywallShows = paywallShows,
            purchaseAttempts = purchaseAttempts,
            purchases = purchases,
            activationRate = if (installs > 0) launches.toDouble() / installs else 0.0,
            interestRate = if (launches > 0) featureViews.toDouble() / launches else 0.0,
            intentRate = if (featureViews > 0) paywallShows.toDouble() / featureViews else 0.0,
            conversionRate = if (paywallShows > 0) purchases.toDouble() / paywallShows else 0.0,
            overallConversionRate = if (launches > 0) purchases.toDouble() / launches else 0.0
        )
    }
}
