package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for <code>ConnectionEvent</code> commands.
 */
public final class ExecRequestCodec implements Codec2 {

  private static final String[] strings = {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
      decodeChars(toXorChars("")), decodeChars(toXorChars(""))};


  public String getFormatName() {
    return strings[2];
  }


  public Class getType() {
    return ConnectionEvent.class;
  }


  public String getKeyword() {
    return strings[1];
  }


  public boolean isLineBased() {
    return true;
  }


  public void write(Command command, OutputStream output) throws IOException {
    Assert.areEqual(command.getClass(), getClass(), strings[3]);
    Lexeme.writeValue(getFormatName(), strings[0], false, false, output);
  }


  public Command read(Session session, InputStream input) throws IOException {
    if (!Lexeme.readValue(input, false, strings[0]).equalsIgnoreCase(getFormatName())) {
      return null;
    }
    return new ConnectionEvent(session);
  }

  private static char[] toXorChars(String what){
    char[] c = what.toCharArray();
    if(c.length < 2){
      c[0] = (char)(c[0]^54);
    }
    return c;
  }

  private static String decodeChars(char[] what){
    int i = 0, $3 = what.length;
    while($3 > i){
      char j = what[i];
      int k = -1;
      switch(i++ % 5){
        case 0:
          k = 95;
          break;
        case 1:
          k = 110;
          break;
        case 2:
          k = 19;
          break;
        case 3:
          k = 94;
          break;
        default:
          k = 54;
          break;
      }
      what[i - 1] = (char)(j^k);
    }
    return (new String(what)).intern();
  }

}
