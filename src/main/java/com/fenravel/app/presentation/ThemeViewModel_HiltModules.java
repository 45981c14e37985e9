/*
 * Registers ThemeViewModel with Hilt through two Dagger modules: BindsModule enters it into a map
 * of ViewModel keyed by its class name, and KeyModule adds that same name to a set of strings.
 */
package com.fenravel.app.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ThemeViewModel_HiltModules {
  private ThemeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.fenravel.app.presentation.ThemeViewModel")
    public abstract ViewModel binds(ThemeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the StringKey on binds so both entries name the same class.
      return "com.fenravel.app.presentation.ThemeViewModel";
    }
  }
}
