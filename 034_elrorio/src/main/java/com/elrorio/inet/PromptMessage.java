package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PromptMessage extends Message {

   public static final int   PACKET_TYPE = 60;

   private final String      prompt;

   private final String      languageTag;
   
   public static PromptMessage readFrom(InputStream input) throws IOException {
      Assert.notNull(input);
      String prompt = new String(BytesIo.readBytes(input), strings[1]);
      String languageTag = new String(BytesIo.readBytes(input), strings[0]);
      return new PromptMessage(prompt, languageTag);
   }
   

   public PromptMessage(String prompt, String languageTag) {
      super(PACKET_TYPE);
      Assert.notNull(prompt);
      Assert.notNull(languageTag);
      this.prompt = prompt;
      this.languageTag = languageTag;
   }
   

   public String getPromt() {
      return this.prompt;
   }
   

   public String getLanguageTag() {
      return this.languageTag;
   }
   

   @Override
   public void writeTo(OutputStream output) throws IOException {
      super.writeTo(output);
      BytesIo.writeBytes(this.prompt.getBytes(strings[1]), output);
      BytesIo.writeBytes(this.languageTag.getBytes(strings[0]), output);
   }
   

   @Override
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(strings[3]);
      buf.append(strings[2]).append(this.prompt);
      buf.append(strings[4]).append(this.languageTag).append("");
      return buf.toString();
   }
   
   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 94;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 99 : (i % 5) == 1 ? 63 : (i % 5) == 2 ? 21 : (i % 5) == 3 ? 41 : 94;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      strings = new String[] { xorString(cArray),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")) };
   }
   
   private static final String[] strings;

}
