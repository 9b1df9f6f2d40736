package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthBanner extends Message {

   public static final int TYPE = 53;

   private static final String[] strings = {
         decode(toXorChars("")),
         decode(toXorChars("")),
         decode(toXorChars("")),
         decode(toXorChars("")),
         decode(toXorChars(""))
   };


   public static SshMsgUserauthBanner readFrom(InputStream in) throws IOException {
      Assert.notNull(in);
      String message = new String(SshString.readValue(in), strings[1]);
      String languageTag = new String(SshString.readValue(in), strings[0]);
      return new SshMsgUserauthBanner(message, languageTag);
   }


   private final String message;
   private final String languageTag;


   public SshMsgUserauthBanner(String message, String languageTag) {
      super(TYPE);
      Assert.notNull(message);
      Assert.notNull(languageTag);
      this.message = message;
      this.languageTag = languageTag;
   }

   public String getMessage() {
      return message;
   }

   public String getLanguageTag() {
      return languageTag;
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      SshString.writeValue(message.getBytes(strings[1]), out);
      SshString.writeValue(languageTag.getBytes(strings[0]), out);
   }

   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(strings[3]);
      buffer.append(strings[4]).append(message);
      buffer.append(strings[2]).append(languageTag).append("");
      return buffer.toString();
   }

   // XORs the first character of a single-character string.
   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= (char) 0x50;
      }
      return chars;
   }

   // Decodes the XOR-encoded characters in place.
   private static String decode(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x20/*' '*/;
            case 1 -> 0x70/*p*/;
            case 2 -> 0x7b/*{*/;
            case 3 -> 0x40/*@*/;
            default -> 0x50/*P*/;
         };
      }
      return new String(chars).intern();
   }
}
