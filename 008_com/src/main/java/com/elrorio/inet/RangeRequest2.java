package com.elrorio.inet;

public class RangeRequest2 extends AbstractHandlerEvent<CommandVisitor> {
   public final int from;
   public final int to;
   public final int length;
   private static final String[] strings;

   public RangeRequest2(int first, int second, int from, int to, int length) {
      super(first, second);
      this.from = from;
      this.to = to;
      this.length = length;
   }

   public RangeRequest2(int from, int to, int length) {
      this(0, 0, from, to, length);
   }

   @Override
   public void accept(CommandVisitor visitor) {
      visitor.visit(this);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(strings[1]);
      builder.append(this.from).append(strings[3]).append(this.to).append(strings[2]);
      builder.append(this.length).append(strings[0]).append(super.toString());
      return builder.toString();
   }

   // Undoes the extra XOR applied to single-character constants.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 68;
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
            key = 72;
            break;
         case 1:
            key = 104;
            break;
         case 2:
            key = 118;
            break;
         case 3:
            key = 71;
            break;
         default:
            key = 68;
         }

         current ^= key;
         chars[index] = (char)current;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[4];
      values[0] = decodeString(decodeChars(""));
      values[1] = decodeString(decodeChars(""));
      values[2] = decodeString(decodeChars(""));
      values[3] = decodeString(decodeChars(""));
      strings = values;
   }
}
