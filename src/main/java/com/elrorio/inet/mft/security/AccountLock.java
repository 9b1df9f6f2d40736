package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

/**
 * Value object created when user account is locked. Stores user name of the
 * locked account and time when the  account will be unlocked.
 */
class AccountLock {

  private static final String[] strings;
  static {
    strings = new String[] {
      decodeChars(toCharBuffer("")), // 0
      decodeChars(toCharBuffer("")) // 1
    };
  }

  // ---------- Construction ----------

  /**
   * @param username User name of the locked account.
   * @param timeout  Number of milliseconds after which the account will be
   *                 unlocked.
   */
  private AccountLock(String username, long timeout) {
    this.username = username;
    this.expiresAt = System.currentTimeMillis() + timeout;
  }

  // ---------- Locking ----------

  public boolean isExpired() {
    return expiresAt <= System.currentTimeMillis();
  }

  public void unlockAccount(EventContext context) throws Exception {
    AccountLookupEvent event   = new AccountLookupEvent(context, username);
    Account            account = event.dispatch().getAccount();
    account.setEnabled(true);
    new AccountSaver(context, account).save();
  }

  // ---------- java.lang API ----------

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AccountLock lock = (AccountLock)o;
    if (!username.equals(lock.username)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return username.hashCode();
  }

  @Override
  public String toString() {
    return strings[0] + username + '\'' + strings[1] + expiresAt + "";
  }

  // ---------- Private ----------

  private final String username;
  private final long expiresAt;

  private static char[] toCharBuffer(String val) {
    char[] chars = val.toCharArray();
    if (chars.length < 2) chars[0] ^= 30;
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, j = chars.length; j > i; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 22 : i % 5 == 1 ? 70 : i % 5 == 2 ? 28 : i % 5 == 3 ? 81 : 30);
    }
    return new String(chars).intern();
  }
}
