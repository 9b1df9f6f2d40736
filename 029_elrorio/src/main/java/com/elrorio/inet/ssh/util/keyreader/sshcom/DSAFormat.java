package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA Key
 *
 */
public class DSAFormat extends SSHComFormat {
  private static final String defaultName;
  private static final String[] algorithmNames;

  @Override
  protected String getAlgorithm() {
    return algorithmNames[0];
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
    DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
    String marker = SSHComFormat.getMarker();
    DataReader reader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));
    reader.readMpint();
    BigInteger p = reader.readMpint();
    BigInteger g = reader.readMpint();
    BigInteger q = reader.readMpint();
    BigInteger y = reader.readMpint();
    BigInteger x = reader.readMpint();
    KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmNames[1], new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
    if (marker != null) {
      Preconditions.setFlags(new int[2]);
    }

    return keyPairSpec;
  }

  // Decodes the string table.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0003';
    int position = -1;

    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int key = 78;

      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 107;
            break;
          case 1:
            mask = 109;
            break;
          case 2:
            mask = 5;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 39;
            break;
          case 5:
            mask = 77;
            break;
          default:
            mask = 40;
        }

        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }

      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }

      algorithmNames = decoded;
      defaultName = algorithmNames[1];
      break;
    }
  }
}
