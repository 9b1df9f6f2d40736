package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthSuccess extends SshMsg
{
  private static final String[] strings = {decrypt(toChars("")),
                                           decrypt(toChars(""))};

  public SshMsgUserauthSuccess(ConnectionContext context)
  {
    super(context);
  }

  @Override
  public String getName()
  {
    return strings[1];
  }

  @Override
  public String getParametersString()
  {
    return strings[0] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler)
  {
    ((Handler)eventHandler).handle(this);
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0X23;
    }
    return chars;
  }

  private static String decrypt(char[] chars)
  {
    for (int i = 0, length = chars.length; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^
                        (i % 5 == 0 ? 0X2A :
                         i % 5 == 1 ? 0X55 :
                         i % 5 == 2 ? 0X04 :
                         i % 5 == 3 ? 0X79 : 0X23));
    }
    return new String(chars).intern();
  }

  public static interface Handler extends EventHandler
  {
    public void handle(SshMsgUserauthSuccess msg);
  }
}
