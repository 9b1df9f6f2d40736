package com.elrorio;

public class PathPair {
   private String source;
   private String target;
   private static final String[] labels = { decode(toChars("")), decode(toChars("")) };

   public PathPair(String source, String target) {
      this.source = FileListUtils.normalizePath(source);
      this.target = FileListUtils.normalizePath(target);
   }

   public String getSource() {
      return this.source;
   }

   public String getTarget() {
      return this.target;
   }

   @Override
   public String toString() {
      return labels[0] + this.source + labels[1] + this.target;
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x2A);
      }
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char)(chars[i] ^ 
                 (i % 5 == 0 ? 79 :
                         i % 5 == 1 ? 68 :
                                 i % 5 == 2 ? 86 :
                                         i % 5 == 3 ? 54 : 42));
      }
      return new String(chars).intern();
   }
}
