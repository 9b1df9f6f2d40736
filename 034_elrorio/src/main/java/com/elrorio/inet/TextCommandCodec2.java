package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextCommandCodec2 implements Codec2 {

   public String getFormatName() {
      return strings[1];
   }

   public Class getType() {
      return ValueEvent.class;
   }

   public String getKeyword() {
      return strings[2];
   }

   public boolean isLineBased() {
      return true;
   }

   public void write(Command command, OutputStream out) throws IOException {
      ValueEvent event = (ValueEvent) command;
      Lexeme.writeValue(getFormatName(), strings[0], false, false, out);
      Lexeme.writeValue(event.getValue(), strings[0], false, true, out);
   }

   public Command read(Session session, InputStream in) throws IOException {
      String keyword = Lexeme.readValue(in, false, strings[0]);
      if (!keyword.equalsIgnoreCase(getFormatName())) {
         return null;
      }
      final String value = Lexeme.readValue(in, true, strings[0]);
      return new ValueEvent(session, value != null ? value : "");
   }
   private static final String[] strings = {
      decode(toChars("")), decode(toChars("")),
      decode(toChars(""))
   };

   // Decodes the obfuscated string constants above.
   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x5a;
      }
      return chars;
   }

   private static String decode(final char[] value) {
      final int size = value.length;
      final char[] dest = value;
      for (int i = 0; i < size; i++) {
         final int rightSide = i % 5;
         int leftSide;
         switch (rightSide) {
            case 0:
               leftSide = 10;
               break;
            case 1:
               leftSide = 124;
               break;
            case 2:
               leftSide = 32;
               break;
            case 3:
               leftSide = 83;
               break;
            default:
               leftSide = 90;
               break;
         }
         dest[i] = (char) (dest[i] ^ leftSide);
      }
      final String s = new String(dest);
      return s.intern();
   }
}
