package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgCommand2 extends Command {
    private final String value;

    public StringArgCommand2(Session session, String value) {
        super(session);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return lookups[1];
    }

    public String getParametersString() {
        return lookups[0] + this.value;
    }

    protected void accept(EventHandler handler) {
        ((StringArgCommandHandler)handler).handle(this);
    }

    private static final String[] lookups = {decrypt(xorChars("")), decrypt(xorChars(""))};

    // XOR decoding of the string constants

    private static char[] xorChars(String str) {
   char[] chars = str.toCharArray();
   if(chars.length<2) {
      chars[0]^=0x32;
   }
   return chars;
}


private static String decrypt(char[] chars) {
   for(int i=0, len=chars.length; i<len; i++) {
      int key;
      switch(i%5)
      {
         case 0:
            key = 0x51; break;
         case 1:
            key = 0x46; break;
         case 2:
            key = 0x5A; break;
         case 3:
            key = 0x6C; break;
         default:
            key = 0x32;
      }
      chars[i]^=key;
   }
   return new String(chars).intern();
}


}
