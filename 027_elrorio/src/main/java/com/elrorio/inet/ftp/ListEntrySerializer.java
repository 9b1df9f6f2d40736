package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ListEntrySerializer implements Codec2
{

  public String getCommandName()
  {
    return strings[0];
  }


  public Class getCommandClass()
  {
    return GetModificationTimeEvent.class;
  }


  public String getDescription()
  {
    return strings[4];
  }


  public boolean isFlagged()
  {
    return true;
  }


  public void write(FtpCommand command, OutputStream outputStream) throws IOException
  {
    GetModificationTimeEvent parameter = (GetModificationTimeEvent)command;

    Lexeme.writeValue(getCommandName(), strings[3], false, false, outputStream);

    String str = parameter.getDateString();
    if (str != null)
    {
      Lexeme.writeValue(str, strings[3], false, true, outputStream);
    }

    String entry = parameter.getEntry();
    Lexeme.writeValue(entry, strings[3], false, true, outputStream);
  }


  public FtpCommand read(FtpSession session, InputStream inputStream) throws IOException
  {
    String typeName = Lexeme.readValue(inputStream, false, strings[3]);
    if (!typeName.equalsIgnoreCase(getCommandName()))
    {
      return null;
    }

    String date = Lexeme.readValue(inputStream, false, strings[3]);
    String entry = Lexeme.readValue(inputStream, true, strings[3]);

    if (entry == null)
    {
      return new GetModificationTimeEvent(session, date, null);
    }

    if (date == null)
    {
      throw new IllegalArgumentException();
    }

    Date formatted = parseDate(date);

    return new GetModificationTimeEvent(session, formatted != null ? entry : date + ' ' + entry, formatted);
  }


  private Date parseDate(String date)
  {
    try
    {
      return new SimpleDateFormat(strings[2]).parse(date);
    } catch (ParseException ignore)
    {
      try
      {
        return new SimpleDateFormat(strings[1]).parse(date);
      } catch (ParseException ignore1)
      {
        return null;
      }
    }
  }




  private static final String[] strings = {
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
  };

  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 8;
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decodeString(char[] chars)
  {
    char[] xor = "\u0010\u0010}/\b".toCharArray();
    for (int i = 0, l = chars.length;i < l ; i++)
    {
      chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
    }
    return new String(chars).intern();
  }

}
