package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {
	
	private static final String algorithmName = xorToString(stringToChars(""));
	
	@Override
	protected String getAlgorithm() {
		return DSAFormat.algorithmName;
	}
	
	@Override
	protected KeyPairSpec restoreKeyPair(final Record _record) throws IOException {
		final boolean abort = OpenSSHFormat.abortLoops;
		final DataReader r = new DataReader(new ByteArrayInputStream(_record.getKeyPairData()));
		r.readByte();
		r.readLength();
		r.readByte();
		// version
		r.readBigInteger();
		r.readByte();
		final BigInteger p = r.readBigInteger();
		r.readByte();
		final BigInteger q = r.readBigInteger();
		r.readByte();
		final BigInteger g = r.readBigInteger();
		r.readByte();
		final BigInteger pub = r.readBigInteger();
		r.readByte();
		final BigInteger prv = r.readBigInteger();
		final KeyPairSpec kps = new KeyPairSpec(DSAFormat.algorithmName, new DSAPublicKeySpec(pub, p, q, g),
			new DSAPrivateKeySpec(prv, p, q, g));
		if (abort) {
			int count = AbstractEvent.tally;
			AbstractEvent.tally = ++count;
		}
		return kps;
	}
	
	private static String xorToString(char[] cc) {
		for (int j = 0, l = cc.length; j < l; ++j) {
			cc[j] ^= (j % 5 == 4 ? 117 : (j % 5 == 3 ? '\u0057' : (j % 5 == 2 ? 16 : (j % 5 == 1 ? 58 : 17))));
		}
		return new String(cc).intern();
	}
	
	private static char[] stringToChars(String s) {
		final char[] cc = s.toCharArray();
		if (cc.length < 2)
			cc[0] ^= 0x75;
		return cc;
	}
}
