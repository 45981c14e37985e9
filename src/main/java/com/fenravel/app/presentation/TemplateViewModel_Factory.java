/*
 * Creates TemplateViewModel objects for Dagger. The constructor and create() store five providers,
 * and get() pulls a value from each and passes them positionally to newInstance, which invokes the
 * view model constructor. Nothing is fetched until get() runs, so building the factory never
 * touches the dependencies themselves.
 */
package com.fenravel.app.presentation;

import com.fenravel.app.analytics.AnalyticsService;
import com.fenravel.app.data.premium.PremiumManager;
import com.fenravel.app.data.repository.SchedulePlanRepository;
import com.fenravel.app.data.repository.ScheduleRepository;
import com.fenravel.app.data.repository.TemplateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one provider for each TemplateViewModel constructor argument: repository, premium manager,
 * analytics, plan repository, then schedule repository.
 */
public final class TemplateViewModel_Factory implements Factory<TemplateViewModel> {
  /**
   * Read first in get(), so a failure while fetching the template repository stops the remaining
   * four providers from being read.
   */
  private final Provider<TemplateRepository> templateRepositoryProvider;

  private final Provider<PremiumManager> premiumManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Both a SchedulePlanRepository and a ScheduleRepository reach the view model. Their providers
   * have different generic types, so mixing the two up in the constructor would not compile.
   */
  private final Provider<SchedulePlanRepository> planRepositoryProvider;

  private final Provider<ScheduleRepository> scheduleRepositoryProvider;

  public TemplateViewModel_Factory(Provider<TemplateRepository> templateRepositoryProvider,
      Provider<PremiumManager> premiumManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SchedulePlanRepository> planRepositoryProvider,
      Provider<ScheduleRepository> scheduleRepositoryProvider) {
    this.templateRepositoryProvider = templateRepositoryProvider;
    this.premiumManagerProvider = premiumManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.planRepositoryProvider = planRepositoryProvider;
    this.scheduleRepositoryProvider = scheduleRepositoryProvider;
  }

  @Override
  public TemplateViewModel get() {
    // Reads all five providers on every call, so each get() returns a new view model.
    return newInstance(templateRepositoryProvider.get(), premiumManagerProvider.get(), analyticsServiceProvider.get(), planRepositoryProvider.get(), scheduleRepositoryProvider.get());
  }

  /**
   * Takes the same parameters in the same order as the constructor and adds nothing beyond calling
   * it.
   */
  public static TemplateViewModel_Factory create(
      Provider<TemplateRepository> templateRepositoryProvider,
      Provider<PremiumManager> premiumManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SchedulePlanRepository> planRepositoryProvider,
      Provider<ScheduleRepository> scheduleRepositoryProvider) {
    return new TemplateViewModel_Factory(templateRepositoryProvider, premiumManagerProvider, analyticsServiceProvider, planRepositoryProvider, scheduleRepositoryProvider);
  }

  /**
   * Builds a view model straight from supplied dependencies, skipping the providers. Its parameter
   * order must match the TemplateViewModel constructor, since the arguments are passed through
   * positionally.
   */
  public static TemplateViewModel newInstance(TemplateRepository templateRepository,
      PremiumManager premiumManager, AnalyticsService analyticsService,
      SchedulePlanRepository planRepository, ScheduleRepository scheduleRepository) {
    return new TemplateViewModel(templateRepository, premiumManager, analyticsService, planRepository, scheduleRepository);
  }
}
