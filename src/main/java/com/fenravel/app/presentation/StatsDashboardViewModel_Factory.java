/*
 * Builds StatsDashboardViewModel objects for Dagger from two stored providers, an
 * AnalyticsRepository and a ConversionFunnelCalculator. get() reads the repository provider first,
 * then the calculator provider, and passes both to newInstance, which calls the view model
 * constructor. The constructor and create() only keep the providers.
 */
package com.fenravel.app.presentation;

import com.fenravel.app.analytics.ConversionFunnelCalculator;
import com.fenravel.app.data.repository.AnalyticsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsDashboardViewModel_Factory implements Factory<StatsDashboardViewModel> {
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<ConversionFunnelCalculator> funnelCalculatorProvider;

  public StatsDashboardViewModel_Factory(
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<ConversionFunnelCalculator> funnelCalculatorProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.funnelCalculatorProvider = funnelCalculatorProvider;
  }

  @Override
  public StatsDashboardViewModel get() {
    // Each call creates a fresh view model. Whether the repository and calculator are shared
    // across view models depends only on how their providers are bound.
    return newInstance(analyticsRepositoryProvider.get(), funnelCalculatorProvider.get());
  }

  public static StatsDashboardViewModel_Factory create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<ConversionFunnelCalculator> funnelCalculatorProvider) {
    return new StatsDashboardViewModel_Factory(analyticsRepositoryProvider, funnelCalculatorProvider);
  }

  public static StatsDashboardViewModel newInstance(AnalyticsRepository analyticsRepository,
      ConversionFunnelCalculator funnelCalculator) {
    return new StatsDashboardViewModel(analyticsRepository, funnelCalculator);
  }
}
