/*
 * Builds MainViewModel objects for Dagger from nine stored providers. They cover the schedule and
 * plan repositories, time and achievement preferences, premium status, stats, health score
 * calculation, analytics and a Context. The constructor and create() only store the providers, and
 * nothing is fetched until get(). get() reads all nine in declaration order and hands the results
 * to newInstance, which calls the view model constructor with them in that same order.
 */
package com.fenravel.app.presentation;

import android.content.Context;

import com.fenravel.app.analytics.AnalyticsService;
import com.fenravel.app.data.local.AchievementPreferences;
import com.fenravel.app.data.local.TimePreferences;
import com.fenravel.app.data.premium.PremiumManager;
import com.fenravel.app.data.repository.SchedulePlanRepository;
import com.fenravel.app.data.repository.ScheduleRepository;
import com.fenravel.app.data.repository.StatsRepository;
import com.fenravel.app.domain.usecase.CalculateHealthScore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Supplies the ScheduleRepository, which is the first constructor argument; the
   * SchedulePlanRepository comes from the separate provider below.
   */
  private final Provider<ScheduleRepository> repositoryProvider;

  private final Provider<SchedulePlanRepository> planRepositoryProvider;

  private final Provider<TimePreferences> timePreferencesProvider;

  private final Provider<PremiumManager> premiumManagerProvider;

  private final Provider<AchievementPreferences> achievementPreferencesProvider;

  private final Provider<StatsRepository> statsRepositoryProvider;

  private final Provider<CalculateHealthScore> calculateHealthScoreProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Supplies the Context, which is the last constructor argument and the only dependency here that
   * comes from the Android platform rather than the app's own packages.
   */
  private final Provider<Context> appContextProvider;

  public MainViewModel_Factory(Provider<ScheduleRepository> repositoryProvider,
      Provider<SchedulePlanRepository> planRepositoryProvider,
      Provider<TimePreferences> timePreferencesProvider,
      Provider<PremiumManager> premiumManagerProvider,
      Provider<AchievementPreferences> achievementPreferencesProvider,
      Provider<StatsRepository> statsRepositoryProvider,
      Provider<CalculateHealthScore> calculateHealthScoreProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.planRepositoryProvider = planRepositoryProvider;
    this.timePreferencesProvider = timePreferencesProvider;
    this.premiumManagerProvider = premiumManagerProvider;
    this.achievementPreferencesProvider = achievementPreferencesProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.calculateHealthScoreProvider = calculateHealthScoreProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public MainViewModel get() {
    // Provider reads run left to right. If one throws, the providers after it are never read and
    // no view model is created; each call that succeeds yields a distinct MainViewModel.
    return newInstance(repositoryProvider.get(), planRepositoryProvider.get(), timePreferencesProvider.get(), premiumManagerProvider.get(), achievementPreferencesProvider.get(), statsRepositoryProvider.get(), calculateHealthScoreProvider.get(), analyticsServiceProvider.get(), appContextProvider.get());
  }

  /**
   * Static alternative to the constructor with the same parameter list, so a caller can obtain a
   * factory without naming the constructor.
   */
  public static MainViewModel_Factory create(Provider<ScheduleRepository> repositoryProvider,
      Provider<SchedulePlanRepository> planRepositoryProvider,
      Provider<TimePreferences> timePreferencesProvider,
      Provider<PremiumManager> premiumManagerProvider,
      Provider<AchievementPreferences> achievementPreferencesProvider,
      Provider<StatsRepository> statsRepositoryProvider,
      Provider<CalculateHealthScore> calculateHealthScoreProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<Context> appContextProvider) {
    return new MainViewModel_Factory(repositoryProvider, planRepositoryProvider, timePreferencesProvider, premiumManagerProvider, achievementPreferencesProvider, statsRepositoryProvider, calculateHealthScoreProvider, analyticsServiceProvider, appContextProvider);
  }

  /**
   * Lets code build a view model from ready-made dependencies without any providers. Its parameter
   * order must track the MainViewModel constructor, because get() and this method both pass
   * arguments positionally.
   */
  public static MainViewModel newInstance(ScheduleRepository repository,
      SchedulePlanRepository planRepository, TimePreferences timePreferences,
      PremiumManager premiumManager, AchievementPreferences achievementPreferences,
      StatsRepository statsRepository, CalculateHealthScore calculateHealthScore,
      AnalyticsService analyticsService, Context appContext) {
    return new MainViewModel(repository, planRepository, timePreferences, premiumManager, achievementPreferences, statsRepository, calculateHealthScore, analyticsService, appContext);
  }
}
