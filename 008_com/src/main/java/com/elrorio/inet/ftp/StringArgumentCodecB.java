package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringArgumentCodecB implements CommandCodec {

  private static final String[] strings = {
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
            };


  public String getTag() {
    return strings[1];
  }


  @SuppressWarnings("rawtypes")
  public Class getHandledClass() {
    return ArgCommand.class;
  }


  public String getLabel() {
    return strings[2];
  }


  public boolean isDated() {
    return false;
  }


  public void write(Command command, OutputStream outputstream) throws IOException {
    ArgCommand argcommand = (ArgCommand)command;
    Lexeme.writeValue(getTag(), strings[0], false, false, outputstream);
    Lexeme.writeValue(argcommand.getValue(), strings[0], false, true, outputstream);
  }


  public Command read(ConnectionContext session, InputStream inputstream) throws IOException {
    if(!(Lexeme.readValue(inputstream, false, strings[0])).equalsIgnoreCase(getTag())) {
      return null;
    }
    String s = Lexeme.readValue(inputstream, true, strings[0]);
    return new ArgCommand(session, s);
  }

  private static char[] toXorChars(String str) {
      final char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 0x1f;
      }
      return chars;
  }
  private static String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i<len; ++i) {
          final int xorKey;
          switch (i % 5) {
              case 0:
                  xorKey = 0x76;
                  break;
              case 1:
                  xorKey = 0x49;
                  break;
              case 2:
                  xorKey = 0x3b;
                  break;
              case 3:
                  xorKey = 0x67;
                  break;
              default:
                  xorKey = 0x1f;
                  break;
          } chars[i] ^= xorKey;
      }
      return new String(chars).intern();
  }

}
