package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthRequestResponse extends SshMsg
{
  private final byte[] data;
  private static final String[] strings = {
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars(""))
  };

  public SshMsgUserauthRequestResponse(ConnectionContext context, byte[] data)
  {
    super(context);
    Assert.notNull(data);
    this.data = data;
  }

  public byte[] getData()
  {
    return data;
  }

  @Override
  public String getName()
  {
    return strings[0];
  }

  @Override
  public String getParametersString()
  {
    return strings[1] + id + strings[2] + new HexFormat().format(data, 0, adjustSize(data.length));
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
      chars[0] ^= 0X4F;
    }
    return chars;
  }

  private static String decrypt(char[] chars)
  {
    for (int i = 0, length = chars.length; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^
                        (i % 5 == 0 ? 0X5C :
                         i % 5 == 1 ? 0X56 :
                         i % 5 == 2 ? 0X60 :
                         i % 5 == 3 ? 0X35 : 0X4F));
    }
    return new String(chars).intern();
  }

  public static interface Handler extends EventHandler
  {
    public void handle(SshMsgUserauthRequestResponse msg);
  }
}
