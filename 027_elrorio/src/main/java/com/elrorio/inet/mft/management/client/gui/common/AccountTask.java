package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.AccountStorer;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class AccountTask
  extends ManagementTask
{
  private static final String titleKey = decode(toChars(""));

  public AccountTask(EventContext context, String submissionId, Account account)
  {
    super(context, new StringResource(context, titleKey).toString(), new AccountStorer(context, submissionId, account));
  }

  public void runSync() throws Throwable
  {
    start();
    assertSuccess();
  }

  private static char[] toChars(String pString)
  {
    char[] chars = pString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x3d;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] ^= i % 5 == 2 ? (char) 0x61 :
                  i % 5 == 3 ? (char) 0x5c :
                  i % 5 == 1 ? (char) 0x1b :
                  i % 5 == 0 ? (char) 0x41 :
                               (char) 0x3d;
    }
    return new String(chars).intern();
  }

}
