/*
 * Creates ExportViewModel objects for Dagger from four stored providers: a Context, a
 * StatsRepository, a GetWeeklyStatsUseCase and a ReportExporter. get() reads each provider in that
 * order on every call and passes the results, in the same order, to newInstance, which calls the
 * view model constructor. The constructor and create() only store the providers.
 */
package com.fenravel.app.presentation;

import android.content.Context;

import com.fenravel.app.data.repository.StatsRepository;
import com.fenravel.app.domain.usecase.GetWeeklyStatsUseCase;
import com.fenravel.app.util.ReportExporter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExportViewModel_Factory implements Factory<ExportViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<StatsRepository> statsRepositoryProvider;

  private final Provider<GetWeeklyStatsUseCase> getWeeklyStatsUseCaseProvider;

  private final Provider<ReportExporter> reportExporterProvider;

  public ExportViewModel_Factory(Provider<Context> contextProvider,
      Provider<StatsRepository> statsRepositoryProvider,
      Provider<GetWeeklyStatsUseCase> getWeeklyStatsUseCaseProvider,
      Provider<ReportExporter> reportExporterProvider) {
    this.contextProvider = contextProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.getWeeklyStatsUseCaseProvider = getWeeklyStatsUseCaseProvider;
    this.reportExporterProvider = reportExporterProvider;
  }

  @Override
  public ExportViewModel get() {
    // No provider is read before this point, so an exception from any of them propagates out of
    // get(), the providers after it are not read and no view model is built.
    return newInstance(contextProvider.get(), statsRepositoryProvider.get(), getWeeklyStatsUseCaseProvider.get(), reportExporterProvider.get());
  }

  public static ExportViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StatsRepository> statsRepositoryProvider,
      Provider<GetWeeklyStatsUseCase> getWeeklyStatsUseCaseProvider,
      Provider<ReportExporter> reportExporterProvider) {
    return new ExportViewModel_Factory(contextProvider, statsRepositoryProvider, getWeeklyStatsUseCaseProvider, reportExporterProvider);
  }

  /**
   * Static entry point that skips the providers, so a caller can hand in ready-made dependencies
   * directly.
   */
  public static ExportViewModel newInstance(Context context, StatsRepository statsRepository,
      GetWeeklyStatsUseCase getWeeklyStatsUseCase, ReportExporter reportExporter) {
    return new ExportViewModel(context, statsRepository, getWeeklyStatsUseCase, reportExporter);
  }
}
