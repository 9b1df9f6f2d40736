package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPublickey extends SshMsgUserauthRequest
{
  public static final String METHOD_STRING;
  public static final byte[] METHOD;
  private final byte[] keyAlgorithm;
  private final byte[] publicKey;
  private final byte[] signature;
  private static final String[] strings = new String[] {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};

  public SshMsgUserauthRequestPublickey(ConnectionContext context, byte[] username, byte[] service, byte[] keyAlgorithm,
                                        byte[] publicKey, byte[] signature)
  {
    super(context, username, service, METHOD);
    Assert.notNull(keyAlgorithm);
    this.keyAlgorithm = keyAlgorithm;
    Assert.notNull(publicKey);
    this.publicKey = publicKey;
    this.signature = signature;
  }

  public SshMsgUserauthRequestPublickey(ConnectionContext context, String username, String service,
                                        String keyAlgorithm, byte[] publicKey, byte[] signature)
  {
    this(context, StringTools.encode(username, strings[0]), StringTools.encode(service, strings[0]),
         StringTools.encode(keyAlgorithm, strings[0]), publicKey, signature);
  }

  public byte[] getKeyAlgorithm()
  {
    return keyAlgorithm;
  }

  public String getKeyAlgorithmString()
  {
    return StringTools.decode(keyAlgorithm, strings[0]);
  }

  public byte[] getPublicKey()
  {
    return publicKey;
  }

  public byte[] getSignature()
  {
    return signature;
  }

  @Override
  public String getParametersString()
  {
    return super.getParametersString() +
           strings[1] + getKeyAlgorithmString() +
           strings[3] + HexFormat.formatData(publicKey) +
           (signature != null ? strings[2] + HexFormat.formatData(signature) : "");
  }

  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0X7C;
    }
    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    for (int i = 0, length = chars.length; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^
                        (i % 5 == 0 ? 0X71 :
                         i % 5 == 1 ? 0X0A :
                         i % 5 == 2 ? 0X7D :
                         i % 5 == 3 ? 0X08 : 0X7C));
    }
    return new String(chars).intern();
  }

  static
  {
    METHOD_STRING = xorDecode(toXorChars(""));
    METHOD = StringTools.encode(METHOD_STRING, strings[0]);
  }
}
