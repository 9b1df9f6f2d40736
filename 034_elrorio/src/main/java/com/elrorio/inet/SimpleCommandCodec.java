package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SimpleCommandCodec implements Codec2 {
    public String getFormatName() {
        return lookups[0];
    }

    public Class getType() {
        return StatusEvent3.class;
    }

    public String getKeyword() {
        return lookups[1];
    }

    public boolean isLineBased() {
        return false;
    }

    public void write(Command tCommand, OutputStream out) throws IOException {
        Assert.areEqual(tCommand.getClass(), this.getType(), lookups[2]);
        Lexeme.writeValue(this.getFormatName(), lookups[3], false, false, out);
    }

    public Command read(Session session, InputStream is) throws IOException {
        String tStr = Lexeme.readValue(is, false, lookups[3]);
        return (Command)(!tStr.equalsIgnoreCase(this.getFormatName()) ? null : new StatusEvent3(session));
    }

    private static final String[] lookups = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

    // XOR decoding of the string constants

    private static char[] xorChars(String str) {
   char[] chars = str.toCharArray();
   if(chars.length<2) {
      chars[0]^=0x73;
   }
   return chars;
}


private static String decrypt(char[] chars) {
   for(int i=0, len=chars.length; i<len; i++) {
      int key;
      switch(i%5)
      {
         case 0:
            key = 0x14; break;
         case 1:
            key = 0xE; break;
         case 2:
            key = 0x5; break;
         case 3:
            key = 0x6B; break;
         default:
            key = 0x73;
      }
      chars[i]^=key;
   }
   return new String(chars).intern();
}


}
