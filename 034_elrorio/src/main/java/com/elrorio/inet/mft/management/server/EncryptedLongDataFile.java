package com.elrorio.inet.mft.management.server;

import com.elrorio.BlockCipher;
import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.FileSource;

import java.io.IOException;
import java.util.Random;

public class EncryptedLongDataFile implements DataFile<Long> {

  private final DataSource source;
  
  public EncryptedLongDataFile(DataSource source) {
    Assert.notNull(source);
    this.source = source;
  }

  public EncryptedLongDataFile(String fileName) {
    this(new FileSource(fileName));
  }



  /* FILE INTEROPERATION */

  public boolean isAvailable() {
    return source.isAvailable();
  }

  public void write(Long value) throws IOException {

    byte[] plaintext = newRandomPadding();

    BigEndianBits.putLong(value, plaintext, 5);
    byte[] ciphertext = transform(plaintext, true);

    IOTools.writeFile(ciphertext, source.getOutputStream());
    
  }
  
  public Long read() throws IOException {
    byte[] ciphertext = IOTools.readFile(source.getInputStream());
    byte[] plaintext = transform(ciphertext, false);
    return BigEndianBits.getLong(plaintext, 5);
  }

  /* CIPHER HELPER */

  private byte[] transform(byte[] data, boolean encrypt) {

    int mode = CipherFlags.mode;
    byte[] transformed = new byte[data.length];
    BlockCipher cipher = new BlockCipher(StringTools.encode(strings[1], strings[0]));

    for (int i = 0; i < transformed.length; i += cipher.getBlockSize()) {
      if (encrypt) {
        cipher.encryptBlock(data, i, transformed, i);
        if (mode != 0) {
          cipher.decryptBlock(data, i, transformed, i);
        }
      }
      else {
        cipher.decryptBlock(data, i, transformed, i);
      }
      if (mode != 0) {
        break;
      }
    }

    return transformed;
  }

  /* CRYPTO HELPER */

  private byte[] newRandomPadding() {
    Random random = new Random();
    byte[] paddingBytes = new byte[8 * (2 + random.nextInt(3))];
    random.nextBytes(paddingBytes);
    return paddingBytes;
  }
  private static final String[] strings;
  private static char[] decodeChars(String encodedString) {
    char[] encodedCharacters = encodedString.toCharArray();
    if(encodedCharacters.length < 2)
      encodedCharacters[0] ^= 75;
    return encodedCharacters;
  }

  // XORs each character with a key cycling over five values
  private static String decodeString(char[] encodedCharacters) {
    char[] decodedCharacters = encodedCharacters;
    char xorMask;
    int range;
    int xorIndex = range = decodedCharacters.length;
    for(int i = 0; xorIndex > i; i++) {
      xorMask = 75;
      switch(i % 5) {
      case 0: // '\0'
        xorMask = 'I';
        break;

      case 1: // '\001'
        xorMask = '\036';
        break;

      case 2: // '\002'
        xorMask = 'v';
        break;

      case 3: // '\003'
        xorMask = 'u';
        break;
      }
      decodedCharacters[i] = (char)(decodedCharacters[i] ^ xorMask);
      xorIndex = range;
    }

    return (new String(decodedCharacters)).intern();
  }

  static {
    String encodedStrings[] = {
      "", ""
    };
    strings = new String[encodedStrings.length];
    for(int i = 0; i < encodedStrings.length; i++)
      strings[i] = decodeString(decodeChars(encodedStrings[i]));

  }
}
