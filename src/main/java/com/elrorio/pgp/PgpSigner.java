/*
 * Produces detached binary-document signatures. process creates a generator from the key, the
 * algorithm ids and the optional signer user id, feeds every byte of the input into it, and then
 * encodes the finished signature packet into a byte array, ASCII-armored if requested.
 * createGenerator, feedStream and encodeSignature run in that order on each call, so no signing
 * state carries over between calls. Any failure is reported as an IOException that has neither
 * message nor cause.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;

public class PgpSigner implements Signer {

	private final PGPPrivateKey privateKey;
	private final int keyAlgorithm;
	private final int hashAlgorithm;
	private final String userId;
	private static final String providerName = decodeString(decodeChars(""));

	public PgpSigner(PGPPrivateKey privateKey, int keyAlgorithm, int hashAlgorithm, String userId) {
		Assert.notNull(privateKey);
		this.privateKey = privateKey;
		this.keyAlgorithm = keyAlgorithm;
		this.hashAlgorithm = hashAlgorithm;
		this.userId = userId;
	}

	public byte[] process(InputStream is, boolean toArmored) throws IOException {
		try {
			PGPSignatureGenerator sigGen = createGenerator();
			feedStream(is, sigGen);
			return encodeSignature(sigGen, toArmored);
		} catch (Exception e) {
			// The caught exception is not attached, so callers see only that signing failed.
			throw new IOException();
		}
	}

	public byte[] process(byte[] data, boolean toArmored) throws IOException {
		return process(new ByteArrayInputStream(data), toArmored);
	}

	protected PGPSignatureGenerator createGenerator() throws NoSuchAlgorithmException, NoSuchProviderException, PGPException {
		// providerName is the JCE provider passed to the generator.
		PGPSignatureGenerator sigGen = new PGPSignatureGenerator(keyAlgorithm, hashAlgorithm, providerName);
		sigGen.initSign(PGPSignature.BINARY_DOCUMENT, privateKey);

		String uid = userId;
		// The user id is optional; when it is null, no hashed subpackets are set on the generator.
		if (uid != null) {
			PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
			// The first argument false marks the signer user id subpacket as non-critical.
			spGen.setSignerUserID(false, uid);
			sigGen.setHashedSubpackets(spGen.generate());
		}
		return sigGen;
	}

	protected void feedStream(InputStream is, PGPSignatureGenerator sigGen) throws IOException, SignatureException {
		int c;
		// Reads one byte at a time until end of stream. The stream is not closed here, so the
		// caller keeps ownership of it.
		while ((c = is.read()) != -1) {
			sigGen.update((byte) c);
		}
	}

	protected byte[] encodeSignature(PGPSignatureGenerator sigGen, boolean toArmored) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStream os = toArmored ? new ArmoredOutputStream(baos) : baos;
		// In armored mode the packet stream writes into the ArmoredOutputStream, so the signature
		// packet is armor-encoded on its way to the buffer.
		BCPGOutputStream outStream = new BCPGOutputStream(os);
		sigGen.generate().encode(outStream);

		// The stream is closed before the buffer is read so that, in armored mode,
		// ArmoredOutputStream can write its closing lines into the result.
		IOTools.close(outStream);
		return baos.toByteArray();
	}

	private static char[] decodeChars(String s) {
		char[] r = s.toCharArray();
		if (r.length < 2) {
			r[0] = (char) (r[0] ^ 87);
		}
		return r;
	}

	private static String decodeString(char[] r) {
		for (int x = 0, l = r.length; x < l; x++) {
			char c = r[x];
			int k;
			switch (x % 5) {
				case 0:
					k = 66;
					break;
				case 1:
					k = 18;
					break;
				case 2:
					k = 8;
					break;
				case 3:
					k = 80;
					break;
				default:
					k = 87;
					break;
			}
			r[x] = (char) (c ^ k);
		}
		return new String(r).intern();
	}
}
