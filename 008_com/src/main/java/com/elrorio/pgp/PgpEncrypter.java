/*
 * Encrypts files, byte arrays or streams into PGP messages by sending each of them through
 * encryptStream. That method wraps the destination in an EncryptingOutputStream, built from the
 * configuration fixed at construction, and copies the source into it. The three public encrypt
 * overloads differ only in how they get their streams and in the original name they pass. The file
 * overload passes the input file's name, and the other two pass the class-wide default name. Any
 * exception raised along the way, checked or unchecked, is rethrown as an EncryptionException
 * wrapping it.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

public class PgpEncrypter implements Encrypter {

	private final PGPPublicKey publicKey;
	private final int symmetricAlgorithm;
	private final PGPPrivateKey privateKey;
	/**
	 * PgpFactoryImpl passes 0 here when it is given no private key, and in that case privateKey is
	 * null as well.
	 */
	private final int publicKeyAlgorithm;
	private final int hashAlgorithm;
	/**
	 * Unlike originalName, this name is fixed per instance and goes to every encryption this
	 * instance performs.
	 */
	private final String fileName;
	private final boolean armored;
	private final boolean compressed;
	private final boolean integrityProtected;
	private static final String defaultName = decodeString(decodeChars(""));

	public PgpEncrypter(
		PGPPublicKey publicKey,
		int symmetricAlgorithm,
		PGPPrivateKey privateKey,
		int publicKeyAlgorithm,
		int hashAlgorithm,
		String fileName,
		boolean armored,
		boolean compressed,
		boolean integrityProtected
	) {
		this.publicKey = publicKey;
		this.symmetricAlgorithm = symmetricAlgorithm;
		this.privateKey = privateKey;
		this.publicKeyAlgorithm = publicKeyAlgorithm;
		this.hashAlgorithm = hashAlgorithm;
		Assert.notNull(fileName);
		this.fileName = fileName;
		this.armored = armored;
		this.compressed = compressed;
		this.integrityProtected = integrityProtected;
	}

	public void encrypt(File input, File output) throws EncryptionException {
		// Both streams are declared before the try so that the finally block can close whichever
		// of them was actually opened, including the input when opening the output fails.
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(input);
			os = new FileOutputStream(output);
			// File.getName() gives only the last path element, so no directory part reaches the
			// encrypted message.
			encryptStream(is, os, input.getName());
		} catch (Exception e) {
			throw new EncryptionException(e);
		} finally {
			IOTools.close(is);
			IOTools.close(os);
		}
	}

	public byte[] encrypt(byte[] data) throws EncryptionException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			encryptStream(bis, bos, defaultName);
			// The buffer is read only after encryptStream has closed the encoder, so anything the
			// encoder writes on close is included in the returned bytes.
			return bos.toByteArray();
		} catch (Exception e) {
			throw new EncryptionException(e);
		}
	}

	public void encrypt(InputStream is, OutputStream os) throws EncryptionException {
		try {
			// The caller's input stream is not closed here; only the encoder wrapping os is
			// closed, inside encryptStream.
			encryptStream(is, os, defaultName);
		} catch (Exception e) {
			throw new EncryptionException(e);
		}
	}

	protected void encryptStream(InputStream is, OutputStream os, String originalName) throws Exception {
		// is.available() is passed as a length hint. For a ByteArrayInputStream over 1000 bytes it
		// is 1000, the whole message, but for other stream types it may be lower than the real
		// length. The timestamp is the current time at the call.
		EncryptingOutputStream encoder = new EncryptingOutputStream(os, symmetricAlgorithm,
			publicKey, privateKey, publicKeyAlgorithm, hashAlgorithm, fileName, originalName, is.available(), new Date(),
			armored, compressed, integrityProtected
		);
		IOTools.copy(is, encoder);
		// Closing the encoder after the copy is what finishes the message; without it the output
		// would stay incomplete.
		IOTools.close(encoder);
	}

	private static char[] decodeChars(String s) {
		char[] r = s.toCharArray();
		if (r.length < 2) {
			r[0] = (char) (r[0] ^ 71);
		}
		return r;
	}

	private static String decodeString(char[] r) {
		for (int x = 0, l = r.length; x < l; x++) {
			char c = r[x];
			int k;
			switch (x % 5) {
				case 0:
					k = 61;
					break;
				case 1:
					k = 90;
					break;
				case 2:
					k = 57;
					break;
				case 3:
					k = 58;
					break;
				default:
					k = 71;
					break;
			}
			r[x] = (char) (c ^ k);
		}
		return new String(r).intern();
	}
}
