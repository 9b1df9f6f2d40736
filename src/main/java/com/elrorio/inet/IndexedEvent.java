package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

import java.util.List;

public class IndexedEvent extends TimestampedEvent {

   private final int index;

   public IndexedEvent(Session source, int index) {
      super(source, 0L);
      this.index = index;
   }

   public int getIndex() {
      return this.index;
   }

   @Override
   public String getName() {
      return strings[0];
   }

   @Override
   public String getParametersString() {
      return strings[2] + this.timestamp + strings[1] + this.index;
   }

   protected List getChildren() {
      return null;
   }

   @Override
   protected void accept(EventHandler arg0) {
   }

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 25;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 56 : (i % 5) == 1 ? 84 : (i % 5) == 2 ? 91 : (i % 5) == 3 ? 76 : 25;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      char[] cArray2 = xorChars("");
      char[] cArray3 = xorChars("");
      strings = new String[] { xorString(cArray),
            xorString(cArray2),
            xorString(cArray3) };
   }

   private static final String[] strings;

}
