package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA Key
 *
 */
public class RSAFormat extends SSHComFormat {
  private static final String defaultName;
  private static final String[] algorithmNames;

  @Override
  protected String getAlgorithm() {
    return algorithmNames[1];
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
    DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
    DataReader reader = new DataReader(new ByteArrayInputStream(dataReader.readStringAsByteArray()));
    String marker = SSHComFormat.getMarker();
    BigInteger publicExponent = reader.readMpint();
    BigInteger privateExponent = reader.readMpint();
    BigInteger modulus = reader.readMpint();
    KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmNames[0], new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
    if (Preconditions.getFlags() == null) {
      SSHComFormat.setMarker("");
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
      int key = 64;

      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 17;
            break;
          case 1:
            mask = 5;
            break;
          case 2:
            mask = 24;
            break;
          case 3:
            mask = 88;
            break;
          case 4:
            mask = 83;
            break;
          case 5:
            mask = 74;
            break;
          default:
            mask = 41;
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
