package com.fenravel.app.di

import android.content.Context
import com.fenravel.app.data.premium.PremiumManager
import com.fenravel.app.notification.BootReceiver_GeneratedInjector
import com.fenravel.app.presentation.ExportViewModel_HiltModules
import com.fenravel.app.presentation.MainActivity_GeneratedInjector
import com.fenravel.app.presentation.MainViewModel_HiltModules
import com.fenravel.app.presentation.StatsDashboardViewModel_HiltModules
import com.fenravel.app.presentation.StatsViewModel_HiltModules
import com.fenravel.app.presentation.TemplateViewModel_HiltModules
import com.fenravel.app.presentation.ThemeViewModel_HiltModules
import dagger.BindsInstance
import dagger.Component
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * The app's object graph, built once by FenraVelApp from the modules and the ViewModel bindings.
 * MainActivity and BootReceiver get their fields through it.
 */
@Singleton
@Component(
    modules = [
        DatabaseModule::class,
        PremiumModule::class,
        MainViewModel_HiltModules.BindsModule::class,
        MainViewModel_HiltModules.KeyModule::class,
        StatsViewModel_HiltModules.BindsModule::class,
        StatsViewModel_HiltModules.KeyModule::class,
        StatsDashboardViewModel_HiltModules.BindsModule::class,
        StatsDashboardViewModel_HiltModules.KeyModule::class,
        ExportViewModel_HiltModules.BindsModule::class,
        ExportViewModel_HiltModules.KeyModule::class,
        TemplateViewModel_HiltModules.BindsModule::class,
        TemplateViewModel_HiltModules.KeyModule::class,
        ThemeViewModel_HiltModules.BindsModule::class,
        ThemeViewModel_HiltModules.KeyModule::class,
    ]
)
interface AppComponent : MainActivity_GeneratedInjector, BootReceiver_GeneratedInjector {

    fun viewModelFactory(): ViewModelFactory

    fun premiumManager(): PremiumManager

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance @ApplicationContext context: Context): AppComponent
    }
}
