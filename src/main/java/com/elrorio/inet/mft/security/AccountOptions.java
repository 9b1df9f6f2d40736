/*
 * Holds an account option key constant and cannot be instantiated, because its only constructor is
 * private.
 */
package com.elrorio.inet.mft.security;

public class AccountOptions {

  public static final String NOTIFICATION_SENT_KEY = "notification.sent";

  private AccountOptions() {
  }
}
