/*
 * Injects a ReminderScheduler into MainActivity: injectMembers asks the stored provider for a
 * scheduler, and injectReminderScheduler writes it straight into the activity's field.
 */
package com.fenravel.app.presentation;

import com.fenravel.app.notification.ReminderScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ReminderScheduler> reminderSchedulerProvider;

  public MainActivity_MembersInjector(Provider<ReminderScheduler> reminderSchedulerProvider) {
    this.reminderSchedulerProvider = reminderSchedulerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ReminderScheduler> reminderSchedulerProvider) {
    return new MainActivity_MembersInjector(reminderSchedulerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is consulted on every injection, so repeated calls replace the field with the
    // provider's current result.
    injectReminderScheduler(instance, reminderSchedulerProvider.get());
  }

  public static void injectReminderScheduler(MainActivity instance,
      ReminderScheduler reminderScheduler) {
    instance.reminderScheduler = reminderScheduler;
  }
}
