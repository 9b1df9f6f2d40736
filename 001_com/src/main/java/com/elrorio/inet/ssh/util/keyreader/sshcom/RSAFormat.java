package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * Implements the RSA format used by SSH Communications Security.
 */
public class RSAFormat extends SSHComFormat {

	private static final String algorithm;

	@Override
	protected String getAlgorithm() {
		return names[0];
	}


	@Override
	protected KeyPairSpec restoreKeyPair(Record record)
			throws IOException {

		DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

		reader	= new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));

		BigInteger e	= reader.readMpint();
		BigInteger d	= reader.readMpint();
		BigInteger modulus		= reader.readMpint();

		return new KeyPairSpec(algorithm,
		                       new RSAPublicKeySpec(modulus, e),
		                       new RSAPrivateKeySpec(modulus, d));
	}

	private static final String[] names;
	// Decodes the string constants; each segment after the first is prefixed by its length.
	static {
		String string = "";
		int total = string.length();
		char length = '\u0003';
		String[] values = new String[2];
		int count = 0;
		int start = -1;
		int state, position;

		while(true) {
			start++;
			char[] data = string.substring(start, start + length).toCharArray();
			for(int k = 0; k < data.length; k++) {
				state	= k % 7;
				position	= state == 0 ? 126 : state == 1 ? 41 : state == 2 ? 6 : state == 3 ? 112 : state == 4 ? 76 : state == 5 ? 48 : 95;
				data[k] = (char)(data[k] ^ (58 ^ position));
			}
			values[count++] = new String(data).intern();
			start += length;
			if(start >= total) {
				break;
			}
			length = string.charAt(start);
		}
		names = values;
		algorithm = names[1];
	}
}
