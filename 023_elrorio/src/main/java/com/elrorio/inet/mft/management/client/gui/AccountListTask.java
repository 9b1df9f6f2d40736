/*
 * Runs a ManagerSession as a named ResourceTask and then exposes the accounts that session loaded,
 * either as an array or as a map. The constructor builds the session from the event context and
 * string argument and passes it to ResourceTask as its operation. Callers run load() first. The
 * getters then cast the stored operation back to ManagerSession to read its results.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ManagerSession;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Map;

final class AccountListTask extends ResourceTask
{
  /**
   * Passed through StringResource in the constructor, and the resulting text becomes the task
   * title given to the superclass.
   */
  private static final String title = decodeXor(toXorChars(""));

  public AccountListTask(EventContext paramEventContext, String paramString) {
    super(paramEventContext, new StringResource(paramEventContext, title).toString(), new ManagerSession(paramEventContext, paramString));
  }

  public Account[] getAccounts()
  {
    return ((ManagerSession)this.operation).getAccounts();
  }

  public Map getAccountMap() {
    return ((ManagerSession)this.operation).getAccountMap();
  }

  /**
   * Returns this so calls can be chained, as in load().getAccounts(). A failure reported by
   * assertSuccess propagates as a Throwable, so the chained getter is never reached.
   */
  public AccountListTask load() throws Throwable {
    start();
    assertSuccess();
    return this;
  }

  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x2E);
    return arrayOfChar;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decodeXor(char[] paramArrayOfChar)
  {
    char[] arrayOfChar = paramArrayOfChar;
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int j;
      // The XOR key cycles with period five, so characters 0, 5 and 10 share one key. Applying the
      // same pass twice restores the input because XOR is its own inverse.
      switch (i % 5)
      {
      case 0:
        j = 13;
        break;
      case 1:
        j = 68;
        break;
      case 2:
        j = 113;
        break;
      case 3:
        j = 48;
        break;
      default:
        j = 46;
      }

      arrayOfChar[i] = (char)(arrayOfChar[i] ^ j);
    }
    return new String(arrayOfChar).intern();
  }
}
