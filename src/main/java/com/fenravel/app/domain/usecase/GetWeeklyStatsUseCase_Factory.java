/*
 * Builds GetWeeklyStatsUseCase objects for Dagger by taking a StatsRepository from the stored
 * provider at each get() call and passing it to the use case constructor.
 */
package com.fenravel.app.domain.usecase;

import com.fenravel.app.data.repository.StatsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetWeeklyStatsUseCase_Factory implements Factory<GetWeeklyStatsUseCase> {
  /**
   * Read only inside get(), so the repository is fetched once per use case built, not when the
   * factory is constructed.
   */
  private final Provider<StatsRepository> statsRepositoryProvider;

  public GetWeeklyStatsUseCase_Factory(Provider<StatsRepository> statsRepositoryProvider) {
    this.statsRepositoryProvider = statsRepositoryProvider;
  }

  @Override
  public GetWeeklyStatsUseCase get() {
    return newInstance(statsRepositoryProvider.get());
  }

  public static GetWeeklyStatsUseCase_Factory create(
      Provider<StatsRepository> statsRepositoryProvider) {
    return new GetWeeklyStatsUseCase_Factory(statsRepositoryProvider);
  }

  public static GetWeeklyStatsUseCase newInstance(StatsRepository statsRepository) {
    return new GetWeeklyStatsUseCase(statsRepository);
  }
}
