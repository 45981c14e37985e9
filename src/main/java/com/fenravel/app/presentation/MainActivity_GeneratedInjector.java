/*
 * Declares the entry point a component calls to fill a MainActivity's fields.
 */
package com.fenravel.app.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
