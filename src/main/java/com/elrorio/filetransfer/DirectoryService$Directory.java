/*
 * Holds one directory and the files directly inside it, as two public final fields set once by the
 * constructor. The type parameter lets the same holder carry local File entries or remote
 * FileTransferRemoteFile entries, and DirectoryService stores one per TreeNode. Subdirectories are
 * not kept here; they appear as child nodes of the tree.
 */
package com.elrorio.filetransfer;

import java.util.Collection;

/**
 * Represents a directory that contains the collection of files it holds.
 */
public class DirectoryService$Directory<T> {

   private static final String[] strings = {decode(""), decode("")};
   public final T path;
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
               key = 78;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 29;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 86;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public DirectoryService$Directory(T path, Collection<T> files) {
      this.path = path;
      this.files = files;
   }

   @Override
   public String toString() {
      // The output shows the path followed by the file collection's own toString, closed by a
      // brace.
      return strings[0] + this.path + strings[1] + this.files + '}';
   }
}
