package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;

public final class SshMsgUserauthRequestUnknown extends SshMsgUserauthRequest
{
  private final byte[] data;
  private static final String prefix = xorDecode(toXorChars(""));

  public SshMsgUserauthRequestUnknown(ConnectionContext context, byte[] username, byte[] service, byte[] method,
                                      byte[] data)
  {
    super(context, username, service, method);
    Assert.notNull(data);
    this.data = data;
  }

  public byte[] getData()
  {
    return data;
  }

  @Override
  public String getParametersString()
  {
    return super.getParametersString() + prefix + new HexFormat().format(data, 0, adjustSize(data.length));
  }

  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0X69;
    }
    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    for (int i = 0, length = chars.length; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^
                        (i % 5 == 0 ? 0X70 :
                         i % 5 == 1 ? 0X24 :
                         i % 5 == 2 ? 0X51 :
                         i % 5 == 3 ? 0X75 : 0X69));
    }
    return new String(chars).intern();
  }
}
