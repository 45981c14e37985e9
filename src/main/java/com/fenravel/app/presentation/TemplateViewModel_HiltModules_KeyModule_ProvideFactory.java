package com.fenravel.app.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemplateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TemplateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the key module's provide() returns null, because a @Provides method may not return
    // null here.
    return Preconditions.checkNotNullFromProvides(TemplateViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class defers creating the single shared instance until create() first runs; JVM class
   * initialisation makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final TemplateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TemplateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
