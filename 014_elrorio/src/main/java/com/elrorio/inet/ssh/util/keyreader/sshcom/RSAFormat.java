package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * Deciphers and converts {@code RSA} private keys in {@code SSHCOM} format to
 * a <i>key pair specification</i> using the {@code java.security} API.
 * The {@code SSHCOM} {@code RSA} record is as follows:
 * <dl>
 *   <dt><span style="font-weight: bold">e</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">d</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 *   <dt><span style="font-weight: bold">n</span></dt>
 *   <dd>mpint (4 byte bit-length + data)</dd>
 * </dl>
 *
 * @see KeyPairSpec
 */
public class RSAFormat extends SSHComFormat {
  private static final String algorithm = "".intern();

  @Override
  protected String getAlgorithm() {
    return algorithm;
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record rec) throws IOException {
    DataReader reader = new DataReader(new ByteArrayInputStream(rec.getKeyPairData()));

    DataReader keyDataReader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
    BigInteger e = keyDataReader.readMpint();
    BigInteger d = keyDataReader.readMpint();
    BigInteger n = keyDataReader.readMpint();

    return new KeyPairSpec(algorithm,
      new RSAPublicKeySpec(n, e),
      new RSAPrivateKeySpec(n, d));
  }
}
