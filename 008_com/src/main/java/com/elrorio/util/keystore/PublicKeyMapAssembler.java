package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

public class PublicKeyMapAssembler {

  private static final String[] SUPPORTED_ALGORITHMS =
    {
        decodeString(stringToChars(""
    )),
    decodeString(stringToChars(""
    )),
    decodeString(stringToChars(""
    )),
  };

  public static void write(PublicKeyMap map, OutputStream output)
    throws IOException {
    try {
      String[] aliases = map.getAliases();
      IntCodec.writeBigEndianValue(aliases.length, output);

      for (int i = 0; i < aliases.length; i++) {
        String alias = aliases[i];
        IntStringCodec.writeBigEndianValue(
          alias, decodedStrings, output
        );

        KeyAssembler.write(map.get(alias).getKey(), output);
      }

      DateAssembler.write(map, output);
    } catch (Throwable cause) {
      throw IOTools.ioException(cause);
    } finally {
      IOTools.close(output);
    }
  }

  public static PublicKeyMap read(InputStream input)
    throws IOException {
    try {
      int aliasCount = IntCodec.readBigEndianValue(input);
      PublicKeyMap map = new PublicKeyMap();
      PublicKeyRecord[] records = new PublicKeyRecord[aliasCount];

      for (int i = 0; i < aliasCount; i++) {
        String alias = IntStringCodec.readBigEndianValue(
          decodedStrings, input
        );
        PublicKey key = KeyAssembler.read(input);

        records[i] = new PublicKeyRecord(key);
        map.set(alias, records[i]);
      }

      DateAssembler.read(records, input);

      return map;
    } catch (Throwable cause) {
      throw IOTools.ioException(cause);
    } finally {
      IOTools.close(input);
    }
  }

  private PublicKeyMapAssembler() {
  }
    private final static String decodedStrings = decodeString(stringToChars(""
  ));

private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 68;
    }
    return chars;
}

  private static String decodeString(char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++) {
        int xor;
        switch (i % 5) {
            case (0):
                xor = 11;
                break;
            case (1):
                xor = 76;
                break;
            case (2):
                xor = 27;
                break;
            case (3):
                xor = 126;
                break;
            default:
                xor = 68;
        }
        chars[i] ^= xor;
    }
    return new String(chars).intern();
}

  public static class KeyAssembler {

    public static void write(PublicKey key, OutputStream output)
      throws IOException {
      byte[] keyData = key.getEncoded();
      IntByteArrayCodec.writeBigEndianValue(
        keyData, 0, keyData.length, output
      );
    }

    public static PublicKey read(InputStream input)
      throws IOException {
      byte[] keyData = IntByteArrayCodec.readBigEndianValue(input);
      try {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyData);
        for (int i = 0; i < SUPPORTED_ALGORITHMS.length; i++) {
          PublicKey key = generateKey(spec, SUPPORTED_ALGORITHMS[i]);
          if (key != null) {
            return key;
          }
        }
        throw new Exception(
            decodedStrings
        );
      } catch (Exception cause) {
        throw IOTools.ioException(cause);
      }
    }

    private static PublicKey generateKey(KeySpec spec, String algorithm) {
      try {
        return KeyFactory.getInstance(algorithm).
          generatePublic(spec);
      } catch (Exception ex) {
        return null;
      }
    }
      private final static String decodedStrings = decodeString(stringToChars(""
      ));


    private KeyAssembler() {
    }
      private static char[] stringToChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 96;
      }
      return chars;
      }

private static String decodeString(char[] chars) {
  for (int i = 0, j = chars.length; i < j; i++) {
    int xor;
    switch (i % 5) {
      case (0):
        xor = 119;
        break;
      case (1):
        xor = 108;
        break;
      case (2):
        xor = 99;
        break;
      case (3):
        xor = 33;
        break;
      default:
        xor = 96;
    }
    chars[i] ^= xor;
  }
  return new String(chars).intern();
      }

  }

  public static class DateAssembler {

    public static void write(PublicKeyMap map, OutputStream output)
      throws IOException {
      String[] aliases = map.getAliases();
      for (int i = 0; i < aliases.length; i++) {
        long creationTime = map.get(aliases[i]).
          getCreationDate().getTime();
        LongCodec.writeBigEndianValue(creationTime, output);
      }
    }

    public static void read(PublicKeyRecord[] records, InputStream input)
      throws IOException {
      if (input.available() == 0) {
        return;
      }

      for (int i = 0; i < records.length; i++) {
        long creationTime = LongCodec.readBigEndianValue(input);
        records[i].setCreationDate(new Date(creationTime));
      }
    }

    private DateAssembler() {
    }

  }

}
