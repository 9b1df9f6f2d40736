package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class TextCommand extends Message {
    private final byte[] payload;

    public TextCommand(Session session, byte[] payload) {
        super(session);
        Assert.notNull(payload);
        this.payload = payload;
    }

    public TextCommand(Session session, String strText) {
        this(session, StringTools.encode(strText, lookups[0]));
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public String getText() {
        return StringTools.decode(this.payload, lookups[0]);
    }

    public String getName() {
        return lookups[3];
    }

    public String getParametersString() {
        return lookups[2] + channel + lookups[1] + this.getText();
    }

    protected void accept(EventHandler handler) {
        ((TextCommandHandler)handler).handle(this);
    }

    private static final String[] lookups = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

    // XOR decoding of the string constants

    private static char[] xorChars(String str) {
   char[] chars = str.toCharArray();
   if(chars.length<2) {
      chars[0]^=0x4;
   }
   return chars;
}


private static String decrypt(char[] chars) {
   for(int i=0, len=chars.length; i<len; i++) {
      int key;
      switch(i%5)
      {
         case 0:
            key = 0xB; break;
         case 1:
            key = 0x74; break;
         case 2:
            key = 0x16; break;
         case 3:
            key = 0x6E; break;
         default:
            key = 0x4;
      }
      chars[i]^=key;
   }
   return new String(chars).intern();
}


}
