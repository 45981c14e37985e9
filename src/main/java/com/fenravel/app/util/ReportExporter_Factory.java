/*
 * Supplies ReportExporter instances to Dagger: create wraps a Context Provider in a factory, and
 * each get() call asks it for a Context and hands it to newInstance, which calls the
 * ReportExporter constructor.
 */
package com.fenravel.app.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportExporter_Factory implements Factory<ReportExporter> {
  private final Provider<Context> contextProvider;

  public ReportExporter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReportExporter get() {
    return newInstance(contextProvider.get());
  }

  public static ReportExporter_Factory create(Provider<Context> contextProvider) {
    return new ReportExporter_Factory(contextProvider);
  }

  public static ReportExporter newInstance(Context context) {
    return new ReportExporter(context);
  }
}
