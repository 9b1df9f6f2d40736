/*
 * Converts RSA public keys and SHA1withRSA signatures between Java security objects and SSH blobs,
 * where each blob begins with the string "ssh-rsa". A key blob then holds two mpints, the public
 * exponent and then the modulus, and getKeyFrom reads the same layout that format writes. The sign
 * method wraps the raw signature bytes after the name, getSignatureFrom strips that name again,
 * and verifySignature takes the unwrapped bytes. Checked exceptions from parsing, the JCA or
 * character encoding are rethrown as KeyFormatException.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyFormat extends KeyFormat {
	public static final String ALGORITHM = "ssh-rsa";
	public static final String JAVA_ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHM = "SHA1withRSA";

	public RSAKeyFormat() {
		super(ALGORITHM);
	}

	@Override
	public PublicKey getKeyFrom(byte[] data) throws KeyFormatException {
		Assert.notNull(data);

		ByteArrayInputStream in = new ByteArrayInputStream(data);

		try {
			// Reading the name first moves the stream past it, so the mpint reads below start at
			// the key fields; a different name fails here before any number is parsed.
			Assert.isTrue(new String(SshString.readByteArrayFrom(in), "US-ASCII").equals(ALGORITHM), "bad key data");

			// The wire order is exponent then modulus, but RSAPublicKeySpec takes the modulus
			// first, so the arguments are swapped on the next two lines.
			BigInteger publicExp = SshMpint.readBigIntegerFrom(in);
			BigInteger mod = SshMpint.readBigIntegerFrom(in);
			RSAPublicKeySpec spec = new RSAPublicKeySpec(mod, publicExp);

			return KeyFactory.getInstance(JAVA_ALGORITHM).generatePublic(spec);
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	@Override
	public byte[] format(PublicKey key) throws KeyFormatException {
		// This check sits outside the try, so a non-RSA key is not wrapped in KeyFormatException
		// the way later failures are.
		Assert.isTrue(key instanceof RSAPublicKey, "bad key");

		RSAPublicKey rsaPublicKey = (RSAPublicKey) key;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			SshString.writeByteArrayTo(ALGORITHM.getBytes("US-ASCII"), out);
			SshMpint.writeBigIntegerTo(rsaPublicKey.getPublicExponent(), out);
			SshMpint.writeBigIntegerTo(rsaPublicKey.getModulus(), out);

			return out.toByteArray();
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	@Override
	public byte[] getSignatureFrom(byte[] data) throws KeyFormatException {
		Assert.notNull(data);

		ByteArrayInputStream in = new ByteArrayInputStream(data);

		try {
			// The algorithm name is read and compared only to skip it; whatever single string
			// follows is returned as the raw signature, ready for verifySignature.
			Assert.isTrue(new String(SshString.readByteArrayFrom(in), "US-ASCII").equals(ALGORITHM), "bad key data");

			return SshString.readByteArrayFrom(in);
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	@Override
	public byte[] sign(byte[] data, PrivateKey key) throws KeyFormatException {
		Assert.notNull(data);
		Assert.notNull(key);

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			// The JCA signature value is written unchanged, with no conversion, because the
			// ssh-rsa signature blob carries the same bytes that SHA1withRSA produces.
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);

			signature.initSign(key);
			signature.update(data);

			byte[] value = signature.sign();

			SshString.writeByteArrayTo(ALGORITHM.getBytes("US-ASCII"), out);
			SshString.writeByteArrayTo(value, out);

			return out.toByteArray();
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	@Override
	public void verifySignature(byte[] signature, byte[] data, PublicKey key) throws KeyFormatException {
		try {
			Signature sign = Signature.getInstance(SIGN_ALGORITHM);

			sign.initVerify(key);
			sign.update(data);

			if (!sign.verify(signature)) {
				throw new KeyFormatException("bad signature");
			}
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	@Override
	public KeyPair generateKeyPair() throws KeyFormatException {
		try {
			// No initialize call is made, so the key size is the provider's default.
			return KeyPairGenerator.getInstance(JAVA_ALGORITHM).generateKeyPair();
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}
}
