/*
 * Authentication failure for an unusable account, with a message built by formatting the account
 * and a reason into a class-wide template with String.format.
 */
package com.elrorio.inet.mft.subsystems.authentication;

public class InvalidAccountException
   extends AuthenticationException {
   private static final String messageFormat = InvalidAccountException.decodeString(InvalidAccountException.decodeChars(""));

   /**
    * The account and the reason are passed to the template in that order, and the formatted text
    * becomes the message handed to AuthenticationException.
    */
   public InvalidAccountException(String account, String reason) {
      super(String.format(messageFormat, account, reason));
   }

   private static char[] decodeChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x30);
      }
      return chars;
   }

   // Decodes an encoded string constant with a repeating five-value XOR key.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;
      int i = 0;
      while (length > i) {
         char[] target = result;
         int index = i;
         target[index] = (char)(target[index] ^ (char)(i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 48 : 15) : 1) : 10) : 71));
         ++i;
      }
      return new String(result).intern();
   }
}
