/*
 * Declares the entry point a component calls to fill a BootReceiver's fields.
 */
package com.fenravel.app.notification;

public interface BootReceiver_GeneratedInjector {
  void injectBootReceiver(BootReceiver bootReceiver);
}
