package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class DataBlockCommand extends Message {
    private final long position;
    private final byte[] data;

    public DataBlockCommand(Session session, long position, byte[] data) {
        super(session);
        this.position = position;
        Assert.notNull(data);
        this.data = data;
    }

    public long getPosition() {
        return this.position;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getName() {
        return lookups[0];
    }

    public String getParametersString() {
        return lookups[2] + channel + lookups[1] + this.position + lookups[4] + this.data.length + lookups[3] + HexFormat.formatData(this.data, 0, limitLength(this.data.length)) + lookups[5];
    }

    protected void accept(EventHandler handler) {
        ((ListingEventHandler3)handler).onListing(this);
    }

    private static final String[] lookups = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

    // XOR decoding of the string constants

    private static char[] xorChars(String str) {
   char[] chars = str.toCharArray();
   if(chars.length<2) {
      chars[0]^=0x7C;
   }
   return chars;
}


private static String decrypt(char[] chars) {
   for(int i=0, len=chars.length; i<len; i++) {
      int key;
      switch(i%5)
      {
         case 0:
            key = 0x63; break;
         case 1:
            key = 0x60; break;
         case 2:
            key = 0x19; break;
         case 3:
            key = 0x2E; break;
         default:
            key = 0x7C;
      }
      chars[i]^=key;
   }
   return new String(chars).intern();
}


}
