package com.fenravel.app.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatsDashboardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StatsDashboardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide() raises an exception here rather than reaching the key set.
    return Preconditions.checkNotNullFromProvides(StatsDashboardViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Single shared factory, created only when create() is first called.
   */
  private static final class InstanceHolder {
    private static final StatsDashboardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StatsDashboardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
