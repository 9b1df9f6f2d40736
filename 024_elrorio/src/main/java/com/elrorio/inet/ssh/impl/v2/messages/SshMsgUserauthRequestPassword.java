package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPassword extends SshMsgUserauthRequest
{
  public static final String METHOD_STRING;
  public static final byte[] METHOD;
  private final byte[] password;
  private final byte[] newPassword;
  private static final String[] strings = new String[] {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};

  public SshMsgUserauthRequestPassword(ConnectionContext context, byte[] username, byte[] service, byte[] password,
                                       byte[] newPassword)
  {
    super(context, username, service, METHOD);
    Assert.notNull(password);
    this.password = password;
    this.newPassword = newPassword;
  }

  public SshMsgUserauthRequestPassword(ConnectionContext context, String username, String service, String password,
                                       String newPassword)
  {
    this(context, StringTools.encode(username, strings[0]), StringTools.encode(service, strings[0]),
         StringTools.encode(password, strings[0]), newPassword != null ? StringTools.encode(newPassword, strings[0]) : null);
  }

  public byte[] getPassword()
  {
    return password;
  }

  public String getPasswordString()
  {
    return StringTools.decode(password, strings[0]);
  }

  public byte[] getNewPassword()
  {
    return newPassword;
  }

  public String getNewPasswordString()
  {
    return newPassword != null ? StringTools.decode(newPassword, strings[0]) : null;
  }

  @Override
  public String getParametersString()
  {
    return super.getParametersString() +
           strings[2] +
           (newPassword != null ? strings[1] : "");
  }

  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0X38;
    }
    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    for (int i = 0, length = chars.length; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^
                        (i % 5 == 0 ? 0X39 :
                         i % 5 == 1 ? 0X05 :
                         i % 5 == 2 ? 0X29 :
                         i % 5 == 3 ? 0X7F : 0X38));
    }
    return new String(chars).intern();
  }

  static
  {
    METHOD_STRING = xorDecode(toXorChars(""));
    METHOD = StringTools.encode(METHOD_STRING, strings[0]);
  }
}
