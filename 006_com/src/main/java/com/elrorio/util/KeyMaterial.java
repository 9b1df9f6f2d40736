/*
 * Wraps a copied byte range with the Key it came from; the short constructor copies the whole
 * array.
 */
package com.elrorio.util;

public class KeyMaterial implements Key {
   private final Key keySource;
   private final byte[] keyBytes;

   public KeyMaterial(Key keySource, byte[] data) {
      this(keySource, data, 0, data.length);
   }

   public KeyMaterial(Key keySource, byte[] data, int ofs, int ivln) {
      this.keyBytes = new byte[ivln];
      this.keySource = keySource;
      System.arraycopy(data, ofs, this.keyBytes, 0, ivln);
   }

   /**
    * Returns the internal copy itself, so changes made by a caller alter this object.
    */
   public byte[] getKeyBytes() {
      return this.keyBytes;
   }

   public Key getKeySource() {
      return this.keySource;
   }
}
