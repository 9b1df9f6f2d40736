/*
 * Carries the result of listing one directory, split into subdirectories and files, as public
 * final fields set by a package-private constructor. DirectoryService builds one per directory it
 * lists. It keeps files as the tree node's value and recurses into directories, so the two
 * collections are used separately and never merged.
 */
package com.elrorio.filetransfer;

import java.util.Collection;

class DirectoryService$DirectoryEntries<T> {

   private static final String[] strings = {decode(""), decode("")};
   public final Collection<T> directories;
   public final Collection<T> files;

   /**
    * Decodes an XOR-masked string literal.
    */
   private static String decode(String encoded) {
      // Each character is XORed with one of five masks chosen by index modulo 5, then interned.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 53;
               break;
            case 1:
               key = 117;
               break;
            case 2:
               key = 114;
               break;
            case 3:
               key = 35;
               break;
            default:
               key = 41;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files) {
      this.directories = directories;
      this.files = files;
   }

   @Override
   public String toString() {
      return strings[1] + this.directories + strings[0] + this.files + '}';
   }
}
