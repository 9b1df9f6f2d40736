package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.QueryCommand;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class QueryTask
  extends ManagementTask
{
  private static final String titleKey = decode(toChars(""));

  public QueryTask(EventContext context, String clientName)
  {
    super(context, new StringResource(context, titleKey).toString(), new QueryCommand(context, clientName));
  }

  public QueryTask runSync() throws Throwable
  {
    start();
    assertSuccess();
    return this;
  }

  private static char[] toChars(String pString)
  {
    char[] chars = pString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x57;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] ^= i % 5 == 2 ? (char) 0x1d :
                  i % 5 == 3 ? (char) 0x53 :
                  i % 5 == 1 ? (char) 0x62 :
                  i % 5 == 0 ? (char) 0x50 :
                               (char) 0x57;
    }
    return new String(chars).intern();
  }
}
