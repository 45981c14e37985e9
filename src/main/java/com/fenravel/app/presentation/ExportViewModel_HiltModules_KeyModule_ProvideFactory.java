package com.fenravel.app.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide() returns null, so a null key fails here instead of later during
    // lookup.
    return Preconditions.checkNotNullFromProvides(ExportViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Created once, on first use of create(); later calls return this same instance.
   */
  private static final class InstanceHolder {
    private static final ExportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
