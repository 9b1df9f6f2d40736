package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongArgumentCodec implements CommandCodec {

  private static final String[] strings = {
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
            };


  public String getTag() {
    return strings[2];
  }


  public Class getHandledClass() {
    return RestartOffsetCommand.class;
  }


  public String getLabel() {
    return strings[0];
  }


  public boolean isDated() {
    return false;
  }


  public void write(Command command, OutputStream outputstream) throws IOException {
    RestartOffsetCommand restartoffsetcommand = (RestartOffsetCommand)command;
    Lexeme.writeValue(getTag(), strings[1], false, false, outputstream);
    Lexeme.writeValue(Long.toString(restartoffsetcommand.getOffset()), strings[1], false, true, outputstream);
  }


  public Command read(ConnectionContext session, InputStream inputstream) throws IOException {
    if(!(Lexeme.readValue(inputstream, false, strings[1])).equalsIgnoreCase(getTag())) {
      return null;
    }
    long l = Long.parseLong(Lexeme.readValue(inputstream, true, strings[1]));
    return new RestartOffsetCommand(session, l);
  }

private static char[] toXorChars(String str) {
    final char[] chars = str.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x11;
    }
    return chars;
}
private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i<len; ++i) {
        final int xorKey;
        switch (i % 5) {
            case 0:
                xorKey = 0x40;
                break;
            case 1:
                xorKey = 0x4c;
                break;
            case 2:
                xorKey = 0x62;
                break;
            case 3:
                xorKey = 0x34;
                break;
            default:
                xorKey = 0x11;
                break;
        } chars[i] ^= xorKey;
    }
    return new String(chars).intern();
}

}
