package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class BytesCommand extends AbstractHandlerEvent<BinaryVisitor> {
   public final byte[] data;
   private static final String[] strings;

   BytesCommand(int first, int second, byte[] data) {
      super(first, second);
      Assert.notNull(data);
      this.data = data;
   }

   public BytesCommand(byte[] data) {
      this(0, 0, data);
   }

   @Override
   public void accept(BinaryVisitor visitor) {
      visitor.visit(this);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(strings[1]);
      builder.append(ArrayTools.toString(this.data));
      builder.append(strings[0]).append(super.toString());
      return builder.toString();
   }

   // Undoes the extra XOR applied to single-character constants.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 28;
      }

      return chars;
   }

   // XORs each character with a five-key cycle and interns the result.
   private static String decodeString(char[] encoded) {
      char[] chars = encoded;
      int length = encoded.length;

      for(int index = 0; length > index; ++index) {
         int current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 127;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 92;
            break;
         default:
            key = 28;
         }

         current ^= key;
         chars[index] = (char)current;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[2];
      values[0] = decodeString(decodeChars(""));
      values[1] = decodeString(decodeChars(""));
      strings = values;
   }
}
