package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Implements the DSA format used by SSH Communications Security.
 */
public class DSAFormat
		extends SSHComFormat {

	private static final String algorithm;

	@Override
	protected String getAlgorithm() {
		return algorithm;
	}


	@Override
	protected KeyPairSpec restoreKeyPair(Record record)
			throws IOException {

		DataReader	reader	= new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

		reader	= new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));

		reader.readMpint();

		BigInteger	p	= reader.readMpint();
		BigInteger	q	= reader.readMpint();
		BigInteger	g	= reader.readMpint();

		BigInteger	y	= reader.readMpint();
		BigInteger	x	= reader.readMpint();

		return new KeyPairSpec(names[1],
		                       new DSAPublicKeySpec(y, p, g, q),
		                       new DSAPrivateKeySpec(x, p, g, q));
	}

	private static final String names[];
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
				position	= state == 0 ? 81 : state == 1 ? 122 : state == 2 ? 25 : state == 3 ? 68 : state == 4 ? 51 : state == 5 ? 45 : 105;
				data[k] = (char)(data[k] ^ (87 ^ position));
			}
			values[count++] = new String(data).intern();
			start += length;
			if(start >= total) {
				break;
			}
			length = string.charAt(start);
		}
		names = values;
		algorithm = names[0];
	}

}
