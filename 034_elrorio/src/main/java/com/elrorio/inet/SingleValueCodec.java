package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SingleValueCodec
   implements Codec2
{

    private static final String[] strings = {
            SingleValueCodec.xorToString(SingleValueCodec.toXorChars("")),
            SingleValueCodec.xorToString(SingleValueCodec.toXorChars("")),
            SingleValueCodec.xorToString(SingleValueCodec.toXorChars(""))
    };

    public String getFormatName()
    {
        return strings[1];
    }

    public Class getType()
    {
        return SingleValueCommand.class;
    }

    public String getKeyword()
    {
        return strings[2];
    }

    public boolean isLineBased()
    {
        return false;
    }

    public void write(Command message, OutputStream out)
            throws IOException
    {
        SingleValueCommand cast = (SingleValueCommand) message;
      Lexeme.writeValue(getFormatName(), strings[0], false, false, out);
      Lexeme.writeValue(cast.getValue(), strings[0], false, true, out);
    }

    public Command read(Session session, InputStream in) throws IOException
    {
        String keyword = Lexeme.readValue(in, false, strings[0]);
      if(keyword.equalsIgnoreCase(getFormatName()))
      {
         String p0 = Lexeme.readValue(in, true, strings[0]);
         return new SingleValueCommand(session, p0);
      } else
      {
         return null;
      }
    }


   private static char[] toXorChars(final String value) {
      final char[] chars = value.toCharArray();
      if(chars.length < 2) chars[0] ^= 'Q';
      return chars;
   }

   private static String xorToString(final char[] chars) {
      for(int len = chars.length, i = 0; i < len; i++)
        switch (i % 5) {
           case 0:
              chars[i] ^= 14;
              break;
            case 1:
              chars[i] ^= '(';
              break;
            case 2:
              chars[i] ^= '7';
              break;
            case 3:
              chars[i] ^= 'b';
              break;
            default:
              chars[i] ^= 'Q';
              break;
        }
      return new String(chars).intern();
   }

}
