package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BareCommandSerializer implements Codec2
{

  public String getTypeName()
  {
    return strings[3];
  }


  public Class getHandledClass()
  {
    return NoArgCommand.class;
  }


  public String getAlias()
  {
    return strings[2];
  }


  public boolean isEnabled()
  {
    return true;
  }


  public void writeCommand(FtpCommand command, OutputStream outputStream) throws IOException
  {
    final Class parameterClass = command.getClass();
    final Class handledClass = getHandledClass();
    Assert.areEqual(parameterClass, handledClass, strings[0]);
    
    Lexeme.writeValue(getTypeName(), strings[1], false, false, outputStream);
  }


  public FtpCommand readCommand(FtpSession session, InputStream inputStream) throws IOException
  {
    String typeName = Lexeme.readValue(inputStream, false, strings[1]);
    if (!typeName.equalsIgnoreCase(getTypeName()))
    {
      return null;
    }
    return new NoArgCommand(session);
  }




  private static final String[] strings = {
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
  };

  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 67;
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decodeString(char[] chars)
  {
    char[] xor = "Gl$\u0007C".toCharArray();
    for (int i = 0, l = chars.length;i < l ; i++)
    {
      chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
    }
    return new String(chars).intern();
  }

}
