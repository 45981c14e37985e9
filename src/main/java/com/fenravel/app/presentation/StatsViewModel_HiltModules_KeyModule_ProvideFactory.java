package com.fenravel.app.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StatsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Rejects a null key with an exception instead of passing it into the set.
    return Preconditions.checkNotNullFromProvides(StatsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Shared factory, created on the first create() call only.
   */
  private static final class InstanceHolder {
    private static final StatsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StatsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
