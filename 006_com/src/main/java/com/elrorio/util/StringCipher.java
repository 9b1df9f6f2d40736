/*
 * Encrypts and decrypts strings with a javax.crypto Cipher that CipherFactory builds from the
 * algorithm name, key and IV held by each instance. The algorithm names come from a static table
 * filled once at class load, and the factory methods only index into it. Encryption turns UTF-8
 * bytes into text through ByteEncoder, and decryption reverses this, falling back to Base64Format.
 * Failures surface as CipherException, rethrown unchecked.
 */
package com.elrorio.util;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;

public class StringCipher {
   private final String algorithm;
   private final byte[] key;
   private final byte[] iv;
   /**
    * Filled by the static initializer; the factory methods read indices 0 to 3.
    */
   private static final String[] stringTable;

   // Decodes the string table.
   static {
      String[] table = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      // The packed text is read as length-prefixed chunks: with a first length of 23, the chunk is
      // chars 0 to 22, the char at 23 holds the next length, and that chunk begins at 24.
      char chunkLength = '\u0017';
      int pos = -1;
      decode: while (true) {
         int seed = 96;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int mode = -1;
         // Mode -1 marks the first packed source, read with seed 96. After its last chunk, the
         // default branch switches to the second source with seed 46 and mode 0. The last chunk of
         // that source publishes the table and leaves the loop.
         while (true) {
            int currentMode = mode;
            int modeCopy = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int currentSeed = seed;
            int checkEnd;
            if (charCount <= 1) {
               checkEnd = 0;
            } else {
               checkEnd = 1;
            }
            while (true) {
               if (checkEnd != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int seedCopy = currentSeed;
                  limit = limitCopy;
                  // A chunk is finished once every char has been XORed; it is then interned and
                  // stored in the next table slot.
                  if (limitCopy <= index) {
                     String decoded = new String(buffer).intern();
                     int limitAfter = limit;
                     switch (currentMode) {
                        case 0:
                           table[count++] = decoded;
                           // Moves past this chunk; if packed chars remain, the char there becomes
                           // the next chunk length.
                           if ((pos += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(pos);
                              break;
                           }
                           stringTable = table;
                           break decode;
                        default:
                           table[count++] = decoded;
                           if ((pos += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(pos);
                              continue decode;
                           }
                           packed = "";
                           packedLength = ""
                                 .length();
                           chunkLength = '\u0019';
                           pos = -1;
                           break;
                     }
                     seed = 46;
                     pos++;
                     chunk = packed.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }
                  checkEnd = 0;
                  continue;
               }
               int seedValue = currentSeed;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] out = target;
                  int outIndex = position;
                  int xorSeed = seedValue;
                  char original = target[position];
                  int mask;
                  // Each char is XORed with the seed and with one of seven masks chosen by its
                  // index, so the masks repeat every seven chars; for example, index 8 uses 8 % 7
                  // = 1, which is mask 90.
                  switch (index % 7) {
                     case 0:
                        mask = 105;
                        break;
                     case 1:
                        mask = 90;
                        break;
                     case 2:
                        mask = 2;
                        break;
                     case 3:
                        mask = 63;
                        break;
                     case 4:
                        mask = 49;
                        break;
                     case 5:
                        mask = 4;
                        break;
                     default:
                        mask = 38;
                        break;
                  }
                  out[outIndex] = (char) (original ^ (xorSeed ^ mask));
                  index++;
                  // Both seeds in use are nonzero, so each pass XORs one char and then returns to
                  // the end test.
                  if (currentSeed != 0) {
                     checkEnd = 1;
                     break;
                  }
                  seedValue = currentSeed;
                  target = buffer;
                  position = currentSeed;
               }
            }
         }
      }
   }

   public static StringCipher ofKey(byte[] key) {
      // Uses the table's third name with an all-zero 8-byte IV; ofKeyAlt differs only in using the
      // first name.
      return new StringCipher(stringTable[2], key, new byte[8]);
   }

   public static StringCipher ofKeyHex(String key) {
      return fromHexKeyAndIv(stringTable[1], key);
   }

   public static StringCipher ofKeyAlt(byte[] key) {
      return new StringCipher(stringTable[0], key, new byte[8]);
   }

   public static StringCipher ofKeyHexAlt(String key) {
      return fromHexKeyAndIv(stringTable[3], key);
   }

   /**
    * Key and IV both come from the same character array, passed to HexCodec.toBytes with 16 and 8
    * respectively; any failure is rethrown as RuntimeException.
    */
   public static StringCipher fromHexKeyAndIv(String algorithm, String key) {
      char[] keyIvChars = key.toCharArray();

      try {
         byte[] keyBytes = HexCodec.toBytes(keyIvChars, 16);
         byte[] ivBytes = HexCodec.toBytes(keyIvChars, 8);
         return new StringCipher(algorithm, keyBytes, ivBytes);
      } catch (Exception ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * Builds a fresh cipher from the hex key on every call, using the table's second name.
    */
   public static String encryptWith(String value, String key) {
      return ofKeyHex(key).encrypt(value);
   }

   public static String decryptWith(String value, String key) {
      return ofKeyHex(key).decrypt(value);
   }

   /**
    * Keeps the given arrays by reference, so later changes made by the caller affect this cipher.
    */
   public StringCipher(String algorithm, byte[] key, byte[] iv) {
      Parameters.assertNotNull(algorithm);
      this.algorithm = algorithm;
      Parameters.assertNotNull(key);
      this.key = key;
      Parameters.assertNotNull(iv);
      this.iv = iv;
   }

   /**
    * Null gives null and empty gives an empty string without touching the cipher; any other input
    * is encrypted in a single doFinal.
    */
   public String encrypt(String input) {
      try {
         try {
            if (input == null) {
               return null;
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            if (input.length() == 0) {
               return "";
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            Cipher encryptCipher = CipherFactory.createEncryptor(this.algorithm, this.key, this.iv, ProviderSource.getProvider());
            byte[] encBytes = encryptCipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            return ByteEncoder.encode(encBytes, "");
         } catch (Exception ex) {
            throw new CipherException(ex);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Mirrors encrypt: the text is turned into bytes by decodeInput, decrypted, and read as UTF-8.
    */
   public String decrypt(String encryptedHex) {
      try {
         try {
            if (encryptedHex == null) {
               return null;
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            if (encryptedHex.length() == 0) {
               return "";
            }
         } catch (Exception e) {
            throw passThrough(e);
         }

         try {
            Cipher decryptCipher = CipherFactory.createDecryptor(this.algorithm, this.key, this.iv, ProviderSource.getProvider());
            byte[] decBytes = decryptCipher.doFinal(this.decodeInput(encryptedHex));
            return new String(decBytes, StandardCharsets.UTF_8);
         } catch (Exception ex) {
            throw new CipherException(ex);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Tries ByteEncoder first and, if that throws anything, parses the same text with Base64Format
    * instead.
    */
   private byte[] decodeInput(String encryptedHex) {
      try {
         return ByteEncoder.decode(encryptedHex, "");
      } catch (Exception e) {
         return Base64Format.parseData(encryptedHex);
      }
   }

   /**
    * Returns its argument unchanged so that each catch block can rethrow the same exception with
    * throw.
    */
   private static Exception passThrough(Exception e) {
      return e;
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, leaves without a throws clause;
    * the return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
