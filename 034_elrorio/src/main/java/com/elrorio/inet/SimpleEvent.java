package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleEvent extends Command {

   public SimpleEvent(Session source) {
      super(source);
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getParametersString() {
      return "";
   }

   @Override
   protected void accept(EventHandler arg0) {
      ((SimpleEventHandler) arg0).onSimpleEvent(this);
   }

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 85;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 43 : (i % 5) == 1 ? 31 : (i % 5) == 2 ? 52 : (i % 5) == 3 ? 104 : 85;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray4 = xorChars("");
      name = xorString(cArray4);
   }

   private static final String name;
}
