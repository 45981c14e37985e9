/*
 * Builds StatsViewModel objects for Dagger from a StatsRepository provider and a
 * GetWeeklyStatsUseCase provider. It reads both on each get() call and passes them to newInstance,
 * which calls the view model constructor.
 */
package com.fenravel.app.presentation;

import com.fenravel.app.data.repository.StatsRepository;
import com.fenravel.app.domain.usecase.GetWeeklyStatsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<StatsRepository> statsRepositoryProvider;

  private final Provider<GetWeeklyStatsUseCase> getWeeklyStatsUseCaseProvider;

  public StatsViewModel_Factory(Provider<StatsRepository> statsRepositoryProvider,
      Provider<GetWeeklyStatsUseCase> getWeeklyStatsUseCaseProvider) {
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.getWeeklyStatsUseCaseProvider = getWeeklyStatsUseCaseProvider;
  }

  @Override
  public StatsViewModel get() {
    // The repository is read before the use case; an exception from either propagates, and no view
    // model is built.
    return newInstance(statsRepositoryProvider.get(), getWeeklyStatsUseCaseProvider.get());
  }

  public static StatsViewModel_Factory create(Provider<StatsRepository> statsRepositoryProvider,
      Provider<GetWeeklyStatsUseCase> getWeeklyStatsUseCaseProvider) {
    return new StatsViewModel_Factory(statsRepositoryProvider, getWeeklyStatsUseCaseProvider);
  }

  /**
   * Usable directly with ready-made dependencies, skipping the providers entirely.
   */
  public static StatsViewModel newInstance(StatsRepository statsRepository,
      GetWeeklyStatsUseCase getWeeklyStatsUseCase) {
    return new StatsViewModel(statsRepository, getWeeklyStatsUseCase);
  }
}
