/*
 * Registers ExportViewModel through two Dagger modules: one binds it into a ViewModel map under
 * its class name, and the other adds that name to a string set.
 */
package com.fenravel.app.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ExportViewModel_HiltModules {
  private ExportViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.fenravel.app.presentation.ExportViewModel")
    public abstract ViewModel binds(ExportViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Matches the StringKey on binds, so the set entry and the map key name the same view model.
      return "com.fenravel.app.presentation.ExportViewModel";
    }
  }
}
