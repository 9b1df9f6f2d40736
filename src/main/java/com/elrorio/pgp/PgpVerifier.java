/*
 * Checks a detached signature against data. parseSignature decodes the signature bytes, either
 * armored or binary and optionally inside a compressed packet, takes the first signature in the
 * list, and initialises it for verification with the key from the ring that matches its key id.
 * process then feeds the data bytes into it and calls verify. A failed check and every other error
 * both surface as an IOException built through IOTools.ioException.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpVerifier implements Verifier {

	private final PGPPublicKeyRing keyRing;
	/**
	 * Entry 0 is used as the provider name in initVerify, and entry 1 as the message for a failed
	 * check.
	 */
	private static final String[] messages = new String[] {decodeString(decodeChars("")), decodeString(decodeChars(""))};

	public PgpVerifier(PGPPublicKeyRing keyRing) {
		Assert.notNull(keyRing);
		this.keyRing = keyRing;
	}

	public void process(InputStream data, byte[] signature) throws IOException {
		try {
			PGPSignature sig = parseSignature(signature);

			int ch;
			// Every byte up to end of stream goes into the signature; the data stream is left
			// open.
			while ((ch = data.read()) >= 0) {
				sig.update((byte) ch);
			}

			if (!sig.verify()) {
				// This IOException is caught by the handler below and passes through
				// IOTools.ioException like any other error.
				throw new IOException(messages[1]);
			}
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	public void process(byte[] data, byte[] signature) throws IOException {
		process(new ByteArrayInputStream(data), signature);
	}

	protected PGPSignature parseSignature(byte[] signature) throws Exception {
		// PGPUtil.getDecoderStream recognises armored input and removes the armor, so both
		// encodings are accepted.
		PGPObjectFactory pgpFact = new PGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(signature)));
		Object sigObj = pgpFact.nextObject();

		// Only one level of compression is unwrapped before the signature list is expected.
		if (sigObj instanceof PGPCompressedData) {
			PGPCompressedData cData = (PGPCompressedData) sigObj;
			PGPObjectFactory plFact = new PGPObjectFactory(cData.getDataStream());
			sigObj = plFact.nextObject();
		}

		// If the first object is not a signature list, the cast throws ClassCastException, which
		// process reports as an IOException.
		PGPSignatureList sigList = (PGPSignatureList) sigObj;
		// Only the first signature is checked; any others in the list are ignored.
		PGPSignature sig = sigList.get(0);

		// The verification key is the ring's key with the same key id as the signature's issuer.
		PGPPublicKey key = keyRing.getPublicKey(sig.getKeyID());
		sig.initVerify(key, messages[0]);
		return sig;
	}

	private static char[] decodeChars(String s) {
		char[] r = s.toCharArray();
		if (r.length < 2) {
			r[0] = (char) (r[0] ^ 110);
		}
		return r;
	}

	private static String decodeString(char[] r) {
		for (int x = 0, l = r.length; x < l; x++) {
			char c = r[x];
			int k;
			switch (x % 5) {
				case 0:
					k = 21;
					break;
				case 1:
					k = 3;
					break;
				case 2:
					k = 118;
					break;
				case 3:
					k = 9;
					break;
				default:
					k = 110;
					break;
			}
			r[x] = (char) (c ^ k);
		}
		return new String(r).intern();
	}
}
