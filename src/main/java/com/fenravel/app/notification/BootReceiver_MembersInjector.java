/*
 * Fills a BootReceiver's repository and reminderScheduler fields from two providers. injectMembers
 * fetches the ScheduleRepository first, then the ReminderScheduler, and writes each one straight
 * into the receiver's fields. The static inject methods let a caller set either field on its own.
 */
package com.fenravel.app.notification;

import com.fenravel.app.data.repository.ScheduleRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<ScheduleRepository> repositoryProvider;

  private final Provider<ReminderScheduler> reminderSchedulerProvider;

  public BootReceiver_MembersInjector(Provider<ScheduleRepository> repositoryProvider,
      Provider<ReminderScheduler> reminderSchedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.reminderSchedulerProvider = reminderSchedulerProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<ScheduleRepository> repositoryProvider,
      Provider<ReminderScheduler> reminderSchedulerProvider) {
    return new BootReceiver_MembersInjector(repositoryProvider, reminderSchedulerProvider);
  }

  /**
   * Both providers are queried on every call, so injecting the same receiver twice overwrites both
   * fields with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(BootReceiver instance) {
    injectRepository(instance, repositoryProvider.get());
    injectReminderScheduler(instance, reminderSchedulerProvider.get());
  }

  public static void injectRepository(BootReceiver instance, ScheduleRepository repository) {
    instance.repository = repository;
  }

  public static void injectReminderScheduler(BootReceiver instance,
      ReminderScheduler reminderScheduler) {
    instance.reminderScheduler = reminderScheduler;
  }
}
