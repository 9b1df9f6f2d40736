package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA private key structure read by this format:<br /><pre>
 *   RSAPrivateKey ::= SEQUENCE {
 *     version           INTEGER,
 *     modulus           INTEGER,  -- n
 *     publicExponent    INTEGER,  -- e
 *     privateExponent   INTEGER,  -- d
 *     ...
 *   }
 * </pre>
 *
 */
public class RSAFormat extends OpenSSHFormat {

	private static final String algorithmName = xorDecode(toCharsXor(""));

	@Override
	protected String getAlgorithm() {
		return algorithmName;
	}

	@Override
	protected KeyPairSpec restoreKeyPair(Record aRecord) throws IOException {
		int flag = Record.flag;
		DataReader reader = new DataReader(new ByteArrayInputStream(aRecord.getKeyPairData()));

		reader.readByte(); // skip - sequence tag
		reader.readLength(); // skip - all data length

		reader.readByte(); // skip - version tag
		reader.readBigInteger(); // skip - version

		reader.readByte(); // skip - modulus tag
		BigInteger modulus = reader.readBigInteger(); // Modulus

		reader.readByte(); // skip - public exponent tag
		BigInteger publicExponent = reader.readBigInteger(); // PublicExponent

		reader.readByte(); // skip - private exponent tag
		BigInteger privateExponent = reader.readBigInteger(); // PrivateExponent

		KeyPairSpec spec = new KeyPairSpec
				(
						algorithmName,
						new RSAPublicKeySpec(modulus, publicExponent),
						new RSAPrivateKeySpec(modulus, privateExponent)
				);
		if (Message.flag) {
			flag++;
			Record.flag = flag;
		}
		return spec;
	}

		/*-----------------------------------------------------------------------
		 *   Wrapper for some encoded strings
		 *-----------------------------------------------------------------------*/
	  private static char[] toCharsXor(String source) {
    char[] data = source.toCharArray();
    if (data.length < 2) data[0] ^= 40;
    return data;
  }

  private static String xorDecode(char[] data) {
    int seed = 5;
    for (int i = 0, l = data.length; i < l; i++) {
      switch (i % 5 ) {
        case 0: seed = 5; break;
        case 1: seed = 115; break;
        case 2: seed = 118; break;
        case 3: seed = 110; break;
        default: seed = 40;
      }
      data[i] = (char) (data[i] ^ seed);
    }
    return new String(data).intern(); 
  }

}
