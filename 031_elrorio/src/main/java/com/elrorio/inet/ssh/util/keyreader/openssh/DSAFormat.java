package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA private key structure read by this format:<br /><pre>
 *   DSAPrivateKey ::= SEQUENCE {
 *     version      INTEGER,
 *     p            INTEGER,
 *     q            INTEGER,
 *     g            INTEGER,
 *     y            INTEGER,
 *     x            INTEGER
 *   }
 * </pre>
 *
 */
public class DSAFormat extends OpenSSHFormat {

	private static final String algorithmName = xorDecode(toCharsXor(""));

	@Override
	protected String getAlgorithm() {
		return algorithmName;
	}

	@Override
	protected KeyPairSpec restoreKeyPair(Record aRecord) throws IOException {
		int flag = Record.flag;
		DataReader lReader = new DataReader(new ByteArrayInputStream(aRecord.getKeyPairData()));

		lReader.readByte(); // skip - sequence tag
		lReader.readLength(); // skip - all data length

		lReader.readByte(); // skip - version tag
		lReader.readBigInteger(); // skip - version

		lReader.readByte(); // skip - p tag
		BigInteger p = lReader.readBigInteger(); // P

		lReader.readByte(); // skip - q tag
		BigInteger q = lReader.readBigInteger(); // Q

		lReader.readByte(); // skip - g tag
		BigInteger g = lReader.readBigInteger(); // G

		lReader.readByte(); // skip - public key tag
		BigInteger y = lReader.readBigInteger(); // Y (public key)

		lReader.readByte(); // skip - private key tag
		BigInteger x = lReader.readBigInteger(); // X (private key)

		KeyPairSpec spec = new KeyPairSpec
				(
						algorithmName,
						new DSAPublicKeySpec(y, p, q, g),
						new DSAPrivateKeySpec(x, p, q, g)
				);
		if (flag != 0) {
			Message.flag = !Message.flag;
		}
		return spec;
	}


		/*-----------------------------------------------------------------------
		 *   Wrapper for some encoded strings
		 *-----------------------------------------------------------------------*/
	  private static char[] toCharsXor(String source) {
    char[] data = source.toCharArray();
    if (data.length < 2) data[0] ^= 68;
    return data;
  }

  private static String xorDecode(char[] data) {
    int seed = 89;
    for (int i = 0, l = data.length; i < l; i++) {
      switch (i % 5 ) {
        case 0: seed = 89; break;
        case 1: seed = 124; break;
        case 2: seed = 28; break;
        case 3: seed = 45; break;
        default: seed = 68;
      }
      data[i] = (char) (data[i] ^ seed);
    }
    return new String(data).intern(); 
  }
}
