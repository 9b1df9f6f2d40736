package com.elrorio;

public class CancellableThread extends Thread {
   protected boolean cancelled = false;
   public static int bufferSize = 100;
   public static boolean verbose = false;
   private static final String cancelMessage = decode(toChars(""));

   public CancellableThread(ThreadGroup group, String name) {
      super(group, name);
   }

   protected void checkCancelled() throws TransferException {
      if (this.cancelled) {
         throw new TransferException(cancelMessage);
      }
   }

   @Override
   public void interrupt() {
      this.cancelled = true;
      super.interrupt();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x27);
      }
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char)(chars[i] ^ 
                 (i % 5 == 0 ? 61 :
                         i % 5 == 1 ? 99 :
                                 i % 5 == 2 ? 16 :
                                         i % 5 == 3 ? 13 : 39));
      }
      return new String(chars).intern();
   }
}
