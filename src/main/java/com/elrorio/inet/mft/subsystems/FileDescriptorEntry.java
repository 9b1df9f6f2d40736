package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class FileDescriptorEntry {
   public final VirtualFileDescriptor descriptor;
   public final String name;
   private static final String[] strings;

   public FileDescriptorEntry(VirtualFileDescriptor descriptor, String name) {
      this.descriptor = descriptor;
      this.name = name;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         FileDescriptorEntry that = (FileDescriptorEntry)o;
         return this.descriptor.equals(that.descriptor);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.descriptor.hashCode();
   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(strings[0]).append(this.descriptor).append(strings[1]).append(this.name).append('\'').append('}').toString();
   }

   // first step of decoding an obfuscated string constant
   private static char[] scramble(String password) {
      char[] chars = password.toCharArray();
      if (chars.length < 2) chars[0] ^= 55;
      return chars;
   }

   // XOR-decodes an obfuscated string constant
   private static String unscramble(char[] chars) {
      int i = 0;
      int cnt = chars.length;

      while (cnt > i) {
         char c = chars[i];
         byte key;
         switch (i % 5) {
            case 0:
               key = 108;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 86;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 55;
         }

         chars[i++] = (char)(c ^ key);
         cnt = chars.length;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[2];
      values[0] = unscramble(scramble(""));
      values[1] = unscramble(scramble(""));
      strings = values;
   }
}
