package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Checks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {
  private static final String privateKeyAlgorithm;
  private static final String sshAlgorithmName;

  @Override
  protected KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception {
    RSAPublicKeySpec publicKeySpec = parsePublicKey(publicKeyData);
    RSAPrivateKeySpec privateKeySpec = parsePrivateKey(privateKeyData, publicKeySpec);

    return new KeyPairSpec(strings6[0], publicKeySpec, privateKeySpec).toKeyPair();
  }

  @Override
  protected String sshAlgorithm() {
    return sshAlgorithmName;
  }

  private RSAPublicKeySpec parsePublicKey(byte[] data) throws IOException {
    DataReader publicReader = new DataReader(new ByteArrayInputStream(data));
    String algoName = publicReader.readString();

    Checks.checkArgument(strings6[1].equalsIgnoreCase(algoName), strings6[4]);

    BigInteger e = publicReader.readMpint();
    BigInteger n = publicReader.readMpint();

    return new RSAPublicKeySpec(n, e);
  }

  private RSAPrivateKeySpec parsePrivateKey(byte[] data, RSAPublicKeySpec publicKeySpec) throws IOException {
    DataReader privateReader = new DataReader(new ByteArrayInputStream(data));

    BigInteger d = privateReader.readMpint();
    privateReader.readMpint();
    privateReader.readMpint();
    privateReader.readMpint();
    return new RSAPrivateKeySpec(publicKeySpec.getModulus(), d);
  }

  private static final String[] strings6;
  // Decodes the string table; each source is a sequence of length-prefixed chunks
  static {
    String[] decoded = new String[5];
    int count = 0;
    String[] sources = {"", ""};
    char[] firstLengths = {'\u0003', '\u0007'};
    int[] keys = {89, 36};
    int[] mix = {34, 101, 66, 117, 116, 85, 18};
    for (int part = 0; part < sources.length; part++) {
      String source = sources[part];
      int length = source.length();
      char chunkLength = firstLengths[part];
      int position = -1;
      while (true) {
        position++;
        char[] chars = source.substring(position, position + chunkLength).toCharArray();
        for (int i = 0; i < chars.length; i++) {
          chars[i] = (char) (chars[i] ^ (keys[part] ^ mix[i % 7]));
        }
        decoded[count++] = new String(chars).intern();
        position += chunkLength;
        if (position >= length) {
          break;
        }
        chunkLength = source.charAt(position);
      }
    }
    strings6 = decoded;
    sshAlgorithmName = strings6[3];
    privateKeyAlgorithm = strings6[2];
  }
}
