package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.Date;

public class PublicKeyMapCodec
  implements DataCodec<PublicKeyMap> {

  private final DataReader<PublicKey>[] readers;

  public PublicKeyMapCodec(DataReader<PublicKey>... readers) {
    this.readers = readers;
  }

  public void write(PublicKeyMap map, OutputStream output)
    throws IOException {
    try {
      String[] aliases = map.getAliases();
      IntCodec.writeBigEndianValue(aliases.length, output);

      for (String alias : aliases) {
        IntStringCodec.writeBigEndianValue(
          alias, CHARSET, output
        );

        PublicKey key = map.get(alias).getKey();
        IntByteArrayCodec.writeBigEndianValue(
          key.getEncoded(), output
        );
      }

      for (String alias : aliases) {
        long creationTime = map.get(alias).
          getCreationDate().getTime();
        LongCodec.writeBigEndianValue(creationTime, output);
      }
    } catch (Throwable cause) {
      throw IOTools.ioException(cause);
    } finally {
      IOTools.close(output);
    }
  }

  public PublicKeyMap read(InputStream input)
    throws IOException {
    try {
      int aliasCount = IntCodec.readBigEndianValue(input);
      PublicKeyMap map = new PublicKeyMap();
      PublicKeyRecord[] records =
        new PublicKeyRecord[aliasCount];

      for (int i = 0; i < aliasCount; i++) {
        String alias = IntStringCodec.readBigEndianValue(
          CHARSET, input
        );
        PublicKey key = readKey(input);

        records[i] = new PublicKeyRecord(key);
        map.set(alias, records[i]);
      }

      if (input.available() == 0) {
        return map;
      }

      for (PublicKeyRecord record : records) {
        long creationTime = LongCodec.readBigEndianValue(input);
        record.setCreationDate(new Date(creationTime));
      }

      return map;
    } catch (Throwable cause) {
      throw IOTools.ioException(cause);
    } finally {
      IOTools.close(input);
    }
  }

  private PublicKey readKey(InputStream input)
    throws IOException {
    byte[] keyData = IntByteArrayCodec.readBigEndianValue(input);
    // try each reader in turn until one accepts the key data
    for (DataReader<PublicKey> reader : readers) {
      try {
        return restoreKey(keyData, reader);
      } catch (Exception ignored) {
      }
    }

    throw new IOException(decodedStrings
    );
  }

  private PublicKey restoreKey(byte[] keyData, DataReader<PublicKey> reader) throws IOException {
    return reader.read(new ByteArrayInputStream(keyData));
  }
    private final static String decodedStrings = decodeString(stringToChars(""
  ));
private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 123;
    }
    return chars;
}

  private static String decodeString(char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++) {
        int xor;
        switch (i % 5) {
            case (0):
                xor = 48;
                break;
            case (1):
                xor = 27;
                break;
            case (2):
                xor = 21;
                break;
            case (3):
                xor = 109;
                break;
            default:
                xor = 123;
        }
        chars[i] ^= xor;
    }
    return new String(chars).intern();
}

  private static final String CHARSET =
    decodeString(stringToChars(""
  ));

}
