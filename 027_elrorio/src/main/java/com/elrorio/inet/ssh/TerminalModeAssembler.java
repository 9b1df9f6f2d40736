package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TerminalModeAssembler {

   private static final String strings = decode(toXorChars(""));
   protected static final int DATA_LENGTH = 5;


   public abstract int getModeCode();

   public abstract Class getModeClass();

   public abstract void storeMode(TerminalMode mode, OutputStream out) throws IOException;

   public abstract TerminalMode restoreMode(InputStream in) throws IOException;


   protected void assertIsSupported(TerminalMode mode) {
      Assert.areEqual(mode.getClass(), getModeClass(), strings);
   }

   // XORs the first character of a single-character string.
   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= (char) 0x43;
      }
      return chars;
   }

   // Decodes the XOR-encoded characters in place.
   private static String decode(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x2f/*forward slash*/;
            case 1 -> 0x52/*R*/;
            case 2 -> 0x13/*device control 3*/;
            case 3 -> 0x2e/*period*/;
            default -> 0x43/*C*/;
         };
      }
      return new String(chars).intern();
   }
}
