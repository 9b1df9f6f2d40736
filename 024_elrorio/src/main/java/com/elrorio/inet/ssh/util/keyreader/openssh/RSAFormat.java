package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {
	
	private static final String algorithmName = xorToString(stringToChars(""));
	
	@Override
	protected String getAlgorithm() {
		return RSAFormat.algorithmName;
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
		final BigInteger n = r.readBigInteger();
		r.readByte();
		final BigInteger e = r.readBigInteger();
		r.readByte();
		final BigInteger d = r.readBigInteger();
		final KeyPairSpec kps = new KeyPairSpec(RSAFormat.algorithmName, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
		if (AbstractEvent.tally != 0)
			RSAFormat.abortLoops = !abort;
		return kps;
	}
	
	private static String xorToString(char[] cc) {
		for (int j = 0, l = cc.length; j < l; ++j) {
			cc[j] ^= (j % 5 == 4 ? 'A' : (j % 5 == 3 ? '(' : (j % 5 == 2 ? '%' : (j % 5 == 1 ? '\u0015' : '@'))));
		}
		return new String(cc).intern();
	}
	
	private static char[] stringToChars(String s) {
		final char[] cc = s.toCharArray();
		if (cc.length < 2)
			cc[0] ^= 0x41;
		return cc;
	}
}
