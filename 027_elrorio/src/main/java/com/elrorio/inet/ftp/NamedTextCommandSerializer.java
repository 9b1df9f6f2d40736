package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NamedTextCommandSerializer implements Codec2
{

  public String getTypeName()
  {
    return strings[1];
  }


  public Class getHandledClass()
  {
    return TextCommand.class;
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
    TextCommand t = (TextCommand)command;
    Lexeme.writeValue(getTypeName(), strings[0], false, false, outputStream);
    Lexeme.writeValue(t.getText(), strings[0], false, true, outputStream);
  }


  public FtpCommand readCommand(FtpSession session, InputStream inputStream) throws IOException
  {
    String typeName = Lexeme.readValue(inputStream, false, strings[0]);
    if (!typeName.equalsIgnoreCase(getTypeName()))
    {
      return null;
    }

    String text = Lexeme.readValue(inputStream, true, strings[0]);
    return new TextCommand(session, text);
  }




  private static final String[] strings = {
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
  };

  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 27;
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decodeString(char[] chars)
  {
    char[] xor = "&\u0001\u0017?\u001b".toCharArray();
    for (int i = 0, l = chars.length;i < l ; i++)
    {
      chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
    }
    return new String(chars).intern();
  }

}
