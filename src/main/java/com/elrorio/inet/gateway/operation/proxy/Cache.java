package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class Cache {
   private String directory;
   private static final String TO_STRING_PREFIX;

   static {
      // XOR-decodes the prefix used by toString
      char[] chars = "".toCharArray();
      int[] key = {16, 55, 70, 89, 38, 120, 24};
      int index = 0;

      do {
         chars[index] = (char)(chars[index] ^ (47 ^ key[index % 7]));
         index++;
      } while(index < chars.length);

      TO_STRING_PREFIX = new String(chars).intern();
   }

   public Cache(String directory) {
      Preconditions.checkNotNull(directory);
      this.directory = directory;
   }

   public Cache(Cache cache) {
      this(cache.directory);
   }

   public Cache() {
   }

   public String getDirectory() {
      return this.directory;
   }

   public void setDirectory(String directory) {
      Preconditions.checkNotNull(directory);
      this.directory = directory;
   }

   @Override
   public String toString() {
      return TO_STRING_PREFIX + this.directory + '\'' + '}';
   }
}
