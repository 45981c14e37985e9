package com.fenravel.app.presentation;

import com.fenravel.app.analytics.AnalyticsService;
import com.fenravel.app.data.premium.PremiumManager;
import com.fenravel.app.data.repository.TemplateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one provider for each TemplateViewModel constructor argument: repository, premium manager,
 * then analytics.
 */
public final class TemplateViewModel_Factory implements Factory<TemplateViewModel> {
  private final Provider<TemplateRepository> templateRepositoryProvider;

  private final Provider<PremiumManager> premiumManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public TemplateViewModel_Factory(Provider<TemplateRepository> templateRepositoryProvider,
      Provider<PremiumManager> premiumManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.templateRepositoryProvider = templateRepositoryProvider;
    this.premiumManagerProvider = premiumManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public TemplateViewModel get() {
    // Reads all three providers on every call, so each get() returns a new view model.
    return newInstance(templateRepositoryProvider.get(), premiumManagerProvider.get(), analyticsServiceProvider.get());
  }

  public static TemplateViewModel_Factory create(
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<PremiumManager> premiumManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new TemplateViewModel_Factory(templateRepositoryProvider, premiumManagerProvider, analyticsServiceProvider);
  }

  /**
   * Direct construction path; the argument order must match TemplateViewModel's constructor.
   */
  public static TemplateViewModel newInstance(TemplateRepository templateRepository,
      PremiumManager premiumManager, AnalyticsService analyticsService) {
    return new TemplateViewModel(templateRepository, premiumManager, analyticsService);
  }
}
