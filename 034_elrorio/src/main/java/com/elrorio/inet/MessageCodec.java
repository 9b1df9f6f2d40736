package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MessageCodec implements ExtensionCodec {

   /**
    * @see ExtensionCodec#getTypeName()
    */
   public String getTypeName() {
      return strings[1];
   }

   /**
    * @see ExtensionCodec#getSupportedTypes()
    */
   public Class[] getSupportedTypes() {
      return new Class[] { RangeRequest.class };
   }

   /**
    * @see ExtensionCodec#writeMessage(Message, OutputStream)
    */
   public void writeMessage(Message message, OutputStream output) throws IOException {
      Assert.areEqual(message.getClass(), RangeRequest.class, strings[0]);
   }

   /**
    * @see ExtensionCodec#readMessage(Session, long, long, long, InputStream)
    */
   public Message readMessage(Session sess, long handler, long argument, long id, InputStream input) throws IOException {
      return new RangeRequest(sess, handler, argument, id);
   }

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 123;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 80 : (i % 5) == 1 ? 98 : (i % 5) == 2 ? 40 : (i % 5) == 3 ? 92 : 123;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      strings = new String[] { xorString(cArray),
            xorString(xorChars("")) };
   }

   private static final String[]       strings;

}
