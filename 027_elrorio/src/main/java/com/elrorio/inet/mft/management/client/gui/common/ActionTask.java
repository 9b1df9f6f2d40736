package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.ActionCommand;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ActionTask
  extends ManagementTask
{
  private static final String titleKey = decode(toChars(""));

  public ActionTask(EventContext context, String name)
  {
    super(context, new StringResource(context, titleKey).toString(), new ActionCommand(context, name));
  }

  public void runSync() throws Throwable
  {
    start();
    assertSuccess();
  }

  private static char[] toChars(String pString)
  {
    char[] chars = pString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x24;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] ^= i % 5 == 2 ? (char) 0x39 :
                  i % 5 == 3 ? (char) 0x7c :
                  i % 5 == 1 ? (char) 0x14 :
                  i % 5 == 0 ? (char) 0x65 :
                               (char) 0x24;
    }
    return new String(chars).intern();
  }

}
