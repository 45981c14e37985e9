/*
 * Creates ThemeViewModel objects for Dagger: create wraps a ThemePreferences Provider in a
 * factory, and each get() call fetches preferences from it and passes them to newInstance, which
 * invokes the constructor.
 */
package com.fenravel.app.presentation;

import com.fenravel.app.data.local.ThemePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeViewModel_Factory implements Factory<ThemeViewModel> {
  private final Provider<ThemePreferences> themePreferencesProvider;

  public ThemeViewModel_Factory(Provider<ThemePreferences> themePreferencesProvider) {
    this.themePreferencesProvider = themePreferencesProvider;
  }

  @Override
  public ThemeViewModel get() {
    // Provider.get runs on every call, so each ViewModel receives whatever instance the binding
    // supplies at that moment.
    return newInstance(themePreferencesProvider.get());
  }

  public static ThemeViewModel_Factory create(Provider<ThemePreferences> themePreferencesProvider) {
    return new ThemeViewModel_Factory(themePreferencesProvider);
  }

  public static ThemeViewModel newInstance(ThemePreferences themePreferences) {
    return new ThemeViewModel(themePreferences);
  }
}
