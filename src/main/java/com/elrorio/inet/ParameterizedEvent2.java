package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * This class represents an event with a String parameter.
 */
public final class ParameterizedEvent2 extends Command {

   private final String argument;

   private static final String[] strings;

   public ParameterizedEvent2(Session source, String argument) {
      super(source);
      Assert.isValidString(argument);
      this.argument = argument;
   }

   public String getArgument() {
      return this.argument;
   }

   @Override
   public String getName() {
      return strings[0];
   }

   @Override
   public String getParametersString() {
      return strings[1] + this.argument;
   }

   @Override
   protected void accept(EventHandler arg0) {
      ((ResponseEventHandler) arg0).onNotice(this);
   }

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 104;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 100 : (i % 5) == 1 ? 120 : (i % 5) == 2 ? 74 : (i % 5) == 3 ? 116 : 104;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      char[] cArray2 = xorChars("");
      strings = new String[] { xorString(cArray),
            xorString(cArray2) };
   }

}
