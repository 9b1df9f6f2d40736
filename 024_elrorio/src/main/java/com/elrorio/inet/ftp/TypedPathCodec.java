package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for commands accepting a single string argument.
 */
public final class TypedPathCodec implements MessageCodec
{

    public String getName()
    {
        return strings [2];
    }

    public Class getCommandClass()
    {
        return StringArgumentCommand.class;
    }

    public String getPrefix()
    {
        return strings [1];
    }

    public boolean isMultiline()
    {
        return false;
    }

    public void write(Message2 message, OutputStream out) throws IOException
    {
        StringArgumentCommand argumentCommand = (StringArgumentCommand)message;
        Lexeme.writeValue(getName(), strings [0],
            false, false, out);
        Lexeme.writeValue(argumentCommand.getArgument(), strings [0],
            false, true, out);
    }

    public Message2 read(SessionContext context, InputStream in)
        throws IOException
    {
        String name = Lexeme.readValue(in, false, strings [0]);
        if (!name.equalsIgnoreCase(getName()))
            return null;

        String argument = Lexeme.readValue(in, true, strings [0]);
        return new StringArgumentCommand(context, argument);
    }
    private static char[] prepareChars(String text)
    {
      char[] chars = text.toCharArray();
    
      if (chars.length < 2)
      {
        chars[0] = (char)(chars[0] ^ 0xC);
      }
      return chars;
    }
    private static String decodeString(char[] chars)
    {
      for (int i = 0; i < chars.length; i++)
      {
        char c = chars[i];
        int key = (i % 5 == 0 ? 27 : i % 5 == 1 ? 43 : i % 5 == 2 ? 42 : i % 5 == 3 ? 39 : 12);
        chars[i] = (char)(c ^ key);
      }
      return new String(chars).intern() ;
    }
  private static final String[] strings = new String[] { decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };
}
