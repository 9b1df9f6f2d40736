package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Signature serialization.
 */
public final class SignatureCodec
{

  public static String encode(Signature2 signature)
  {
    byte[] alg = signature.getAlgorithm();
    int sig = signature.getSignatureValue();
    // type, alg.length, [alg bytes], 2, [sig MSB, sig LSB]
    StringBuffer buf = new StringBuffer();
    buf.append(signature.getType());
    buf.append(separator);
    buf.append(alg.length);
    for (int i = 0; i < alg.length; i++)
    {
      buf.append(separator);
      buf.append(alg[i] & 0xFF);
    }
    buf.append(separator);
    buf.append(2);
    buf.append(separator);
    buf.append((sig >> 8) & 0xFF);
    buf.append(separator);
    buf.append(sig & 0xFF);
    return buf.toString();
  }


  public static Signature2 decode(String s)
  {
    String[] vals = StringTools.split(s, separator, false);

    DescriptorTransformer type = DescriptorTransformer.fromString(vals[0]);

    int len = Integer.parseInt(vals[1]);
    byte[] alg = new byte[len];
    int ix = 2;
    for (int i = 0; i < alg.length; i++)
    {
      alg[i] = (byte)Integer.parseInt(vals[ix + i]);
    }
    len = Integer.parseInt(vals[len + 2]);
    Assert.areEqual(len, 2L, assertMessage);
    int sig = 0;
    ix = 3 + alg.length;
    for (int i = 0; i < len; i++)
    {
      sig = (sig << 8) | (Integer.parseInt(vals[ix + i]) & 0xFF);
    }

    return new Signature2(alg, sig, type);
  }

  private SignatureCodec()
  {
  }

  private final static String separator = "";




  private static final String assertMessage = decodeString(toXorChars(""));

  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 25;
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decodeString(char[] chars)
  {
    char[] xor = "@,~\f\u0019".toCharArray();
    for (int i = 0, l = chars.length;i < l ; i++)
    {
      chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
    }
    return new String(chars).intern();
  }

}
