package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgumentCodec implements CommandCodec {

  private static final String[] strings = {
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
            };


  public String getTag() {
    return strings[3];
  }


  @SuppressWarnings("rawtypes")
  public Class getHandledClass() {
    return NoArgCommand.class;
  }


  public String getLabel() {
    return strings[0];
  }


  public boolean isDated() {
    return false;
  }


  public void write(Command command, OutputStream outputstream) throws IOException {
    Assert.areEqual(command.getClass(), getHandledClass(), strings[2]);
    Lexeme.writeValue(getTag(), strings[1], false, false, outputstream);
  }


  public Command read(ConnectionContext session, InputStream inputstream) throws IOException {
    if(!(Lexeme.readValue(inputstream, false, strings[1])).equalsIgnoreCase(getTag())) {
      return null;
    }
    return new NoArgCommand(session);
  }

  private static char[] toXorChars(String str) {
      final char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 0x04;
      }
      return chars;
  }
  private static String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i<len; ++i) {
          final int xorKey;
          switch (i % 5) {
              case 0:
                  xorKey = 0x50;
                  break;
              case 1:
                  xorKey = 0x01;
                  break;
              case 2:
                  xorKey = 0x69;
                  break;
              case 3:
                  xorKey = 0x55;
                  break;
              default:
                  xorKey = 0x04;
                  break;
          } chars[i] ^= xorKey;
      }
      return new String(chars).intern();
  }

}
