package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SignatureCommand extends FtpCommand
{

  public SignatureCommand(FtpSession session, Signature2 signature)
  {
    super(session);
    Assert.notNull(signature);
    this.signature = signature;
  }


  public Signature2 getSignature()
  {
    return signature;
  }


  public String getName()
  {
    return strings[1];
  }


  public String getParametersString()
  {
    return strings[0] + SignatureCodec.encode(signature);
  }


  protected void accept(EventHandler eventHandler)
  {
    ((SignatureCommandVisitor)eventHandler).onSignatureCommand(this);
  }

  private final Signature2 signature;





  private static final String[] strings = {
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
  };

  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 29;
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decodeString(char[] chars)
  {
    char[] xor = " e+\u000f\u001d".toCharArray();
    for (int i = 0, l = chars.length;i < l ; i++)
    {
      chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
    }
    return new String(chars).intern();
  }

}
