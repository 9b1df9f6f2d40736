package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class CipherAlgorithm {

   public static final int MODE_ENCRYPT = 1;

   public static final int MODE_DECRYPT = 2;

   private final String    name;

   private int             mode;

   public static int debugFlag;

   protected CipherAlgorithm(String name) {
      Assert.notNull(name);
      this.name = name;
   }

   public void setMode(int mode) {
      boolean localDebug = CipherAlgorithm.debugFlag != 0;
      Assert.isTrue(mode == MODE_ENCRYPT || mode == MODE_DECRYPT, strings[0] + mode);
      this.mode = mode;
      if (localDebug)
         AbstractEvent.swapPending = !AbstractEvent.swapPending;
   }

   public boolean isInitialized() {
      return this.mode != 0;
   }

   public abstract byte[] transform(byte[] data) throws CipherException;

   public String getName() {
      return this.name;
   }

   public int getMode() {
      return this.mode;
   }

   protected void ensureInitialized() {
      if (!isInitialized())
         throw new IllegalStateException(strings[1]);
   }

   public abstract byte[] transformRange(byte[] data, int offset, int len);

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 27;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 23 : (i % 5) == 1 ? 48 : (i % 5) == 2 ? 115 : (i % 5) == 3 ? 22 : 27;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      strings = new String[] { xorString(cArray),
            xorString(xorChars("")) };
   }

   private static final String[] strings;

}
