/*
 * Provides a single app-wide PremiumManager built from LicensePreferences and AnalyticsService.
 * Both modules install in SingletonComponent, so the AnalyticsService passed here is the same
 * instance that DatabaseModule creates.
 */
package com.fenravel.app.di

import com.fenravel.app.analytics.AnalyticsService
import com.fenravel.app.data.local.LicensePreferences
import com.fenravel.app.data.premium.PremiumManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Módulo de Hilt para gestión de licencias premium.
 */
@Module
@InstallIn(SingletonComponent::class)
object PremiumModule {

    @Provides
    @Singleton
    fun providePremiumManager(
        licensePreferences: LicensePreferences,
        analyticsService: AnalyticsService
    ): PremiumManager {
        return PremiumManager(licensePreferences, analyticsService)
    }
}
