package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SignedDataCodec implements MessageCodec2 {

   private static final String name;

   /**
    * @see com.elrorio.inet.MessageCodec2#getName()
    */
   public String getName() {
      return name;
   }

   /**
    * @see com.elrorio.inet.MessageCodec2#getHandledClasses()
    */
   public Class[] getHandledClasses() {
      return new Class[] { KeyRequestEvent.class };
   }

   /**
    * @see com.elrorio.inet.MessageCodec2#write(Message, OutputStream)
    */
   public void write(Message message, OutputStream output) throws IOException {
      KeyRequestEvent request = (KeyRequestEvent) message;
      if (request.getThirdData() == null) {
         SshBoolean.writePacked(false, output);
         BytesIo.writeBytes(request.getFirstData(), output);
         BytesIo.writeBytes(request.getSecondData(), output);
      } else {
         SshBoolean.writePacked(true, output);
         BytesIo.writeBytes(request.getFirstData(), output);
         BytesIo.writeBytes(request.getSecondData(), output);
         BytesIo.writeBytes(request.getThirdData(), output);
      }
   }

   /**
    * @see com.elrorio.inet.MessageCodec2#read(Session, byte[], byte[], InputStream)
    */
   public Message read(Session session, byte[] primary,
         byte[] secondary, InputStream input) throws IOException {
      boolean flag = SshBoolean.readPacked(input);
      byte[] first = BytesIo.readBytes(input);
      byte[] second = BytesIo.readBytes(input);
      byte[] third = (flag) ? BytesIo.readBytes(input) : null;

      return new KeyRequestEvent(session, primary, secondary, first, second, third);
   }

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 74;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 15 : (i % 5) == 1 ? 35 : (i % 5) == 2 ? 97 : (i % 5) == 3 ? 72 : 74;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      name = xorString(cArray);
   }

}
