/*
 * Builds one ScheduleDatabase from the application context and hands out its DAOs, along with the
 * preference, analytics and A/B testing objects. Every provider is @Singleton in
 * SingletonComponent, so Hilt creates each object at most once and shares it with every injection
 * site. Providers that take ScheduleDatabase as a parameter make Hilt build the database first.
 * AnalyticsService and ConversionFunnelCalculator both depend on the single AnalyticsRepository.
 */
package com.fenravel.app.di

import android.content.Context
import com.fenravel.app.analytics.ABTestManager
import com.fenravel.app.analytics.AnalyticsService
import com.fenravel.app.analytics.ConversionFunnelCalculator
import com.fenravel.app.data.local.AchievementPreferences
import com.fenravel.app.data.local.ScheduleDao
import com.fenravel.app.data.local.ScheduleDatabase
import com.fenravel.app.data.local.SchedulePlanDao
import com.fenravel.app.data.local.StatsDao
import com.fenravel.app.data.local.ThemePreferences
import com.fenravel.app.data.local.TimePreferences
import com.fenravel.app.data.repository.AnalyticsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Módulo de Hilt para proporcionar la base de datos y sus DAOs.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): ScheduleDatabase {
        // Uses the application context, so the long-lived singleton database does not hold a
        // shorter-lived activity context.
        return ScheduleDatabase.create(context)
    }

    @Provides
    @Singleton
    fun provideScheduleDao(database: ScheduleDatabase): ScheduleDao {
        // Each DAO comes from the shared database instance provided above, so all DAOs work on the
        // same database object.
        return database.scheduleDao()
    }

    @Provides
    @Singleton
    fun provideStatsDao(database: ScheduleDatabase): StatsDao {
        return database.statsDao()
    }

    @Provides
    @Singleton
    fun provideSchedulePlanDao(database: ScheduleDatabase): SchedulePlanDao {
        return database.schedulePlanDao()
    }

    @Provides
    @Singleton
    fun provideTimePreferences(@ApplicationContext context: Context): TimePreferences {
        return TimePreferences(context)
    }

    @Provides
    @Singleton
    fun provideThemePreferences(@ApplicationContext context: Context): ThemePreferences {
        return ThemePreferences(context)
    }

    @Provides
    @Singleton
    fun provideAchievementPreferences(@ApplicationContext context: Context): AchievementPreferences {
        return AchievementPreferences(context)
    }

    @Provides
    @Singleton
    fun provideAnalyticsRepository(database: ScheduleDatabase): AnalyticsRepository {
        // The analytics DAO has no provider of its own in this module, so it is reachable only
        // through this repository.
        return AnalyticsRepository(database.analyticsDao())
    }

    @Provides
    @Singleton
    fun provideAnalyticsService(repository: AnalyticsRepository): AnalyticsService {
        // Receives the singleton repository from the provider above.
        return AnalyticsService(repository)
    }

    @Provides
    @Singleton
    fun provideABTestManager(@ApplicationContext context: Context): ABTestManager {
        return ABTestManager(context)
    }

    @Provides
    @Singleton
    fun provideConversionFunnelCalculator(
        repository: AnalyticsRepository
    ): ConversionFunnelCalculator {
        // Gets the same AnalyticsRepository instance that AnalyticsService uses, so both read and
        // write through one repository.
        return ConversionFunnelCalculator(repository)
    }
}
