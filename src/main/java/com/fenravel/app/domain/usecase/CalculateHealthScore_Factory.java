/*
 * Supplies CalculateHealthScore objects to Dagger; the type needs no dependencies, so get() and
 * newInstance() both build one with no arguments.
 */
package com.fenravel.app.domain.usecase;

import dagger.internal.Factory;

public final class CalculateHealthScore_Factory implements Factory<CalculateHealthScore> {
  @Override
  public CalculateHealthScore get() {
    return newInstance();
  }

  public static CalculateHealthScore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalculateHealthScore newInstance() {
    return new CalculateHealthScore();
  }

  /**
   * The one shared factory is created only when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final CalculateHealthScore_Factory INSTANCE = new CalculateHealthScore_Factory();
  }
}
