/*
 * Converts DSA public keys and SHA1withDSA signatures between Java security objects and ssh-dss
 * blobs. A key blob is the name followed by the mpints p, q, g and y, in the same order that
 * format writes them. Java signatures are DER sequences of two INTEGERs, while an SSH signature is
 * r and s as fixed 20-byte unsigned values placed one after the other. sign converts DER to that
 * 40-byte form, and getSignatureFrom converts it back to DER so its result can go straight to
 * verifySignature.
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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DSSKeyFormat extends KeyFormat {
	public static final String ALGORITHM = "ssh-dss";
	public static final String JAVA_ALGORITHM = "DSA";

	private static final String SIGN_ALGORITHM = "SHA1withDSA";
	/**
	 * Each of r and s takes exactly 20 bytes (160 bits) in the SSH signature, with r in bytes 0 to
	 * 19 and s in bytes 20 to 39.
	 */
	private static final int R_LENGTH = 20;
	private static final int S_LENGTH = 20;

	public DSSKeyFormat() {
		super(ALGORITHM);
	}

	@Override
	public PublicKey getKeyFrom(byte[] data) throws KeyFormatException {
		Assert.notNull(data);

		ByteArrayInputStream in = new ByteArrayInputStream(data);

		try {
			Assert.isTrue(new String(SshString.readByteArrayFrom(in), "US-ASCII").equals(ALGORITHM), "bad key data");

			BigInteger p = SshMpint.readBigIntegerFrom(in);
			BigInteger q = SshMpint.readBigIntegerFrom(in);
			BigInteger g = SshMpint.readBigIntegerFrom(in);
			BigInteger y = SshMpint.readBigIntegerFrom(in);
			// DSAPublicKeySpec takes y first, unlike the p, q, g, y order on the wire.
			DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);

			return KeyFactory.getInstance(JAVA_ALGORITHM).generatePublic(spec);
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	@Override
	public byte[] format(PublicKey key) throws KeyFormatException {
		Assert.isTrue(key instanceof DSAPublicKey, "bad key");

		DSAPublicKey dsaPublicKey = (DSAPublicKey) key;
		DSAParams dsaParams = dsaPublicKey.getParams();

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			SshString.writeByteArrayTo(ALGORITHM.getBytes("US-ASCII"), out);
			SshMpint.writeBigIntegerTo(dsaParams.getP(), out);
			SshMpint.writeBigIntegerTo(dsaParams.getQ(), out);
			SshMpint.writeBigIntegerTo(dsaParams.getG(), out);
			SshMpint.writeBigIntegerTo(dsaPublicKey.getY(), out);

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
			Assert.isTrue(new String(SshString.readByteArrayFrom(in), "US-ASCII").equals(ALGORITHM), "bad key data");

			byte[] sign = SshString.readByteArrayFrom(in);
			// Each half is turned into a minimal DER INTEGER body: leading zeros are removed, and
			// a 0x00 is put back when the top bit is set.
			byte[] r = createSignValue(sign, 0, R_LENGTH);
			byte[] s = createSignValue(sign, R_LENGTH, S_LENGTH);
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// This builds SEQUENCE(0x30), its length, then two INTEGERs (tag 0x02, length, bytes).
			// The +4 counts the two tag and two length bytes, and since each half is at most 21
			// bytes the total is at most 46, so single-byte lengths are enough.
			out.write(0x30);
			out.write(r.length + s.length + 4);
			out.write(0x02);
			out.write(r.length);
			out.write(r);
			out.write(0x02);
			out.write(s.length);
			out.write(s);

			return out.toByteArray();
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
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);

			signature.initSign(key);
			signature.update(data);

			byte[] value = signature.sign();
			// The DER layout is read at fixed offsets: [0]=0x30, [1]=total length, [2]=0x02, [3]=r
			// length, then r from index 4, s's tag at rLength+4, its length at rLength+5 and its
			// bytes from rLength+6; for example, with a 21-byte r, s's length is at index 26 and
			// its data starts at 27.
			int rLength = value[3];
			byte[] r = createSignDataValue(value, 4, rLength, R_LENGTH);
			byte[] s = createSignDataValue(value, rLength + 6, value[rLength + 5], S_LENGTH);
			byte[] sign = new byte[r.length + s.length];

			System.arraycopy(r, 0, sign, 0, r.length);
			System.arraycopy(s, 0, sign, r.length, s.length);

			SshString.writeByteArrayTo(ALGORITHM.getBytes("US-ASCII"), out);
			SshString.writeByteArrayTo(sign, out);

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
			// ssh-dss keys are 1024 bits with a 160-bit subgroup, matching the 20-byte r and s.
			KeyPairGenerator generator = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new KeyFormatException(e);
		}
	}

	private byte[] createSignValue(byte[] signData, int start, int length) {
		int trimmedStart = start;
		int trimmedLength = length;

		while (trimmedLength > 0 && signData[trimmedStart] == 0) {
			trimmedStart++;
			trimmedLength--;
		}

		// A byte that is not positive (top bit set) needs a 0x00 prefix so DER reads it as
		// positive; for example, 18 trimmed bytes starting 0x8F give a 19-byte value.
		int valueLength = signData[trimmedStart] > 0 ? trimmedLength : trimmedLength + 1;
		int zeroLength = signData[trimmedStart] > 0 ? 0 : 1;
		byte[] value = new byte[valueLength];

		System.arraycopy(signData, trimmedStart, value, zeroLength, trimmedLength);

		return value;
	}

	/**
	 * The value is fitted into exactly signLength bytes: leading bytes past that length are
	 * dropped (such as a 21-byte INTEGER's 0x00 sign byte), and shorter values are right-aligned,
	 * so a 19-byte value is copied at offset 1 with a zero before it.
	 */
	private byte[] createSignDataValue(byte[] signData, int start, int length, int signLength) {
		int trimmedStart = start;
		int trimmedLength = length;

		while (trimmedLength > signLength) {
			trimmedStart++;
			trimmedLength--;
		}

		byte[] value = new byte[signLength];

		System.arraycopy(signData, trimmedStart, value, signLength - trimmedLength, trimmedLength);

		return value;
	}
}
