package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

public final class NoParamCommand extends Command {
    private static final String commandName = decrypt(xorChars(""));

    public NoParamCommand(Session session) {
        super(session);
    }

    public String getName() {
        return commandName;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((NoParamCommandHandler)handler).handleEvent(this);
    }

    // XOR decoding of the string constants

    private static char[] xorChars(String str) {
   char[] chars = str.toCharArray();
   if(chars.length<2) {
      chars[0]^=0xC;
   }
   return chars;
}


private static String decrypt(char[] chars) {
   for(int i=0, len=chars.length; i<len; i++) {
      int key;
      switch(i%5)
      {
         case 0:
            key = 0x1B; break;
         case 1:
            key = 0x35; break;
         case 2:
            key = 0x1E; break;
         case 3:
            key = 0x7D; break;
         default:
            key = 0xC;
      }
      chars[i]^=key;
   }
   return new String(chars).intern();
}


}
