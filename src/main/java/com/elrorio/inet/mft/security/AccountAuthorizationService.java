/*
 * Disables accounts after too many failed logins and can later enable them again. Each failed
 * UserLoginEvent adds to a per-username AuthorizationLimit in attemptsMap, and a successful login
 * removes that entry. Once a limit is exceeded, the account is fetched, marked disabled and saved,
 * and then an AccountDisabledEvent is fired. On each CurrentTimeEvent, exceeded limits are
 * disabled, expired counters are dropped, and accounts whose restoring timeout has passed are
 * enabled again. Both handlers hold the instance lock while they touch the counters and the
 * disabled set.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.datastore.FindAccountRequest;
import com.elrorio.inet.mft.datastore.SaveAccountRequest;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public final class AccountAuthorizationService extends DomainService implements UserLoginEvent.Handler, CurrentTimeEvent.Handler {

  private final int maxAttempts;
  private final long maxTimeout;
  private final long restoringTimeout;
  /**
   * Maps each username to the AuthorizationLimit counting its failed logins since the last
   * success, disable or expiry.
   */
  private final Map attemptsMap;
  /**
   * Holds DisabledAccount entries waiting to be enabled again. Equality is by login, so there is
   * at most one entry per login.
   */
  private final Set disabledAccounts;

  public AccountAuthorizationService(Domain domain, int attempts, long timeout, long restoringTimeout) {
    super(domain);
    // Zero passes every check here. A restoring timeout of zero means disabled accounts are never
    // enabled again automatically.
    Assert.greaterOrEqual(attempts, 0L, "Bad attempts value.");
    maxAttempts = attempts;
    Assert.greaterOrEqual(timeout, 0L, "Bad timeout value.");
    maxTimeout = timeout;
    Assert.greaterOrEqual(restoringTimeout, 0L, "Bad restoring timeout value.");
    this.restoringTimeout = restoringTimeout;
    attemptsMap = new HashMap();
    disabledAccounts = new HashSet();
    logger.log(Level.INFO, new StringBuffer().append("Account Authorization Service started. Domain: ").append(this.domain).toString());
    // Binding happens last, after all fields are set, so events start arriving only once the
    // service is fully built.
    bindEvents();
  }

  public int getMaxAttempts() {
    return maxAttempts;
  }

  public long getMaxTimeout() {
    return maxTimeout;
  }

  public long getRestoringTimeout() {
    return restoringTimeout;
  }

  public void handle(UserLoginEvent event) {
    String username = event.getUsername();
    synchronized (this) {
      if ( event.isSuccess() ) {
        attemptsMap.remove(username);
      } else {
        AuthorizationLimit limit = (AuthorizationLimit) attemptsMap.get(username);
        if ( limit == null ) {
          // The window starts at the first failure and later failures do not extend it. For
          // example, with maxTimeout 60000, the counter can be dropped on a tick more than a
          // minute after the first failure, as long as it was not exceeded.
          limit = new AuthorizationLimit(maxAttempts, maxTimeout);
          attemptsMap.put(username, limit);
        }
        limit.incrementAttempts();
        if ( limit.isExceeded() ) {
          // The account is disabled at once on the failing login, without waiting for the next
          // timer tick.
          disableAccount(username);
        }
      }
    }
  }

  public void handle(CurrentTimeEvent event) {
    synchronized (this) {
      // Disabling runs first so that any exceeded counter left behind by a failed save is retried
      // on every tick.
      disableExceededAccounts();
      enableDisabledAccounts();
    }
  }

  private void enableDisabledAccounts() {
    // A restoring timeout of zero means nothing was ever registered for enabling, so there is
    // nothing to scan.
    if ( restoringTimeout == 0 ) {
      return;
    }
    for ( Iterator iterator = disabledAccounts.iterator(); iterator.hasNext(); ) {
      DisabledAccount account = (DisabledAccount) iterator.next();
      if ( account.enablingAllowed() ) {
        try {
          account.enable(domain);
          // The entry is removed only after a successful enable. If enable throws, the entry stays
          // and is retried on the next tick.
          iterator.remove();
        } catch (Exception e) {
          logger.log(Level.WARNING, "Error enabling disabled account.", e);
        }
      }
    }
  }

  protected synchronized void bindEvents() {
    super.bindEvents();
    domain.bind(userLoginEventClass == null ? (userLoginEventClass = loadClass("com.elrorio.inet.mft.transport.events.UserLoginEvent")) : userLoginEventClass, this);
    domain.bind(currentTimeEventClass == null ? (currentTimeEventClass = loadClass("com.elrorio.inet.mft.common.CurrentTimeEvent")) : currentTimeEventClass, this);
  }

  protected synchronized void unbindEvents() {
    domain.unbind(userLoginEventClass == null ? (userLoginEventClass = loadClass("com.elrorio.inet.mft.transport.events.UserLoginEvent")) : userLoginEventClass, this);
    domain.unbind(currentTimeEventClass == null ? (currentTimeEventClass = loadClass("com.elrorio.inet.mft.common.CurrentTimeEvent")) : currentTimeEventClass, this);
    super.unbindEvents();
  }

  private void disableExceededAccounts() {
    // The loop walks a copy, because disableAccount and the remove call below change attemptsMap,
    // which would otherwise break the iteration.
    for ( Iterator iterator = new HashMap(attemptsMap).entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry) iterator.next();
      AuthorizationLimit limit = (AuthorizationLimit) entry.getValue();
      // The exceeded check comes first, so an exceeded counter is disabled even when its time
      // window has already passed.
      if ( limit.isExceeded() ) {
        disableAccount((String) entry.getKey());
      } else if ( limit.isTimeoutExceeded() ) {
        attemptsMap.remove(entry.getKey());
      }
    }
  }

  private void disableAccount(String username) {
    Account account = new FindAccountRequest(domain, username).fire().getAccount();
    // If the account is missing or already disabled, only the counter is dropped. No event is
    // fired and no restore is scheduled, so accounts disabled some other way are not re-enabled
    // here.
    if ( account == null || !account.isEnabled() ) {
      attemptsMap.remove(username);
      return;
    }
    account.setEnabled(false);
    try {
      new SaveAccountRequest(domain, account).fire();
      // The count is dropped, the account registered and the event fired only after the save succeeds.
      attemptsMap.remove(username);
      registerDisabledAccount(account);
      new AccountDisabledEvent(domain, username).fire();
    } catch (Exception e) {
      logger.log(Level.WARNING, new StringBuffer().append("Error disabling account. Domain: ").append(domain).toString(), e);
    }
  }

  private void registerDisabledAccount(Account account) {
    // For example, an account disabled at time 1000 with restoringTimeout 300000 becomes eligible
    // at 301000 and is enabled on the first tick at or after that time.
    if ( restoringTimeout > 0 ) {
      disabledAccounts.add(new DisabledAccount(account.getLogin(), restoringTimeout));
    }
  }

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Pairs a login with the absolute time from which it may be enabled again.
   */
  private static class DisabledAccount {
    private final String login;
    private final long enablingTime;

    private DisabledAccount(String login, long restoringTimeout) {
      this.login = login;
      enablingTime = System.currentTimeMillis() + restoringTimeout;
    }

    public boolean enablingAllowed() {
      return enablingTime <= System.currentTimeMillis();
    }

    public void enable(EventContext context) throws Exception {
      Account account = new FindAccountRequest(context, login).fire().getAccount();
      // If the account no longer exists, enable returns normally, so the caller drops the entry.
      if ( account == null ) {
        return;
      }
      account.setEnabled(true);
      new SaveAccountRequest(context, account).fire();
    }

    public boolean equals(Object o) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }
      DisabledAccount account = (DisabledAccount) o;
      // Only the login is compared. Adding a second entry for the same login leaves the set
      // holding the first one, with its earlier enabling time.
      return login.equals(account.login);
    }

    public int hashCode() {
      return login.hashCode();
    }

    public String toString() {
      return new StringBuffer().append("DisabledAccount {")
          .append("login=\'").append(login).append('\'')
          .append(", enablingTime=").append(enablingTime)
          .append("}")
          .toString();
    }
  }

  /**
   * Cached event classes filled in lazily by bindEvents and unbindEvents.
   */
  static Class userLoginEventClass;
  static Class currentTimeEventClass;
}
