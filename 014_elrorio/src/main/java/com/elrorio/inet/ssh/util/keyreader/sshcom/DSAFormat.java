package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Deciphers and converts {@code DSA} private keys in {@code SSHCOM} format to
 * a <i>key pair specification</i> using the {@code java.security} API.
 * The {@code SSHCOM} {@code DSA} record is as follows:
 * <dl>
 *   <dt><span style="font-weight: bold">unused</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">p</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">g</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">q</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">y</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">x</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 * </dl>
 *
 * @see KeyPairSpec
 */
public class DSAFormat extends SSHComFormat {
  private static final String algorithm = "".intern();

  @Override
  protected String getAlgorithm() {
    return algorithm;
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record rec) throws IOException {
    DataReader keyPairReader = new DataReader(new ByteArrayInputStream(rec.getKeyPairData()));

    DataReader reader = new DataReader(new ByteArrayInputStream(keyPairReader.readStringAsByteArray()));
    reader.readMpint(); // leading value, not used
    BigInteger p = reader.readMpint();
    BigInteger g = reader.readMpint();
    BigInteger q = reader.readMpint();
    BigInteger y = reader.readMpint(); // public key component
    BigInteger x = reader.readMpint(); // private key component

    return new KeyPairSpec(algorithm,
      new DSAPublicKeySpec(y, p, q, g),
      new DSAPrivateKeySpec(x, p, q, g));
  }
}
