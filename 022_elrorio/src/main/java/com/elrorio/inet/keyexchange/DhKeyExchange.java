package com.elrorio.inet.keyexchange;

import com.elrorio.Digest;
import com.elrorio.Digests;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DhKeyExchange implements KeyExchange {

	public DhKeyExchange() {
	}

	@Override
	public DhKeyPair generateKeyPair() throws KeyExchangeException {
		int flag = DhKeyPair.getFlag();
		try {
			KeyPairGenerator keypairgenerator = KeyPairGenerator.getInstance(strings[1]);
			DHParameterSpec dhparameterspec = new DHParameterSpec(modulus, generator);
			keypairgenerator.initialize(dhparameterspec);
			int j = 0;
			do {
				if (j >= maxAttempts) {
					break;
				}
				KeyPair keypair = keypairgenerator.genKeyPair();
				DHPublicKey dhpublickey = (DHPublicKey) keypair.getPublic();
				BigInteger biginteger = dhpublickey.getY();
				if (isValidPublicValue(biginteger)) {
					DhKeyPair dhkeypair = new DhKeyPair(biginteger.toByteArray(),
							((DHPrivateKey) keypair.getPrivate()).getX().toByteArray());
					return dhkeypair;
				}
				j++;
				if (flag != 0) {
					Parameters.setFlags(new int[5]);
					break;
				}
			} while (true);
			throw new KeyExchangeException(strings[3]);
		} catch (Exception exception) {
			throw KeyExchangeException.wrap(exception);
		}
	}

	@Override
	public byte[] deriveSecret(DhKeyPair dhkeypair, byte peerValue[], int length) throws KeyExchangeException {
		int counter = DhKeyPair.flagSelectedValue();
		byte secret[];
		try {
			BigInteger biginteger = new BigInteger(dhkeypair.privateValue);
			BigInteger peer = new BigInteger(peerValue);
			if (!isValidPublicValue(peer)) {
				throw new KeyExchangeException("Invalid peer public value");
			}
			secret = deriveKeyMaterial(modPow(peer, biginteger), length);
		} catch (Exception exception) {
			throw KeyExchangeException.wrap(exception);
		}
		if (Parameters.getFlags() != null) {
			counter++;
			DhKeyPair.setFlag(counter);
		}
		return secret;
	}

	private boolean isValidPublicValue(BigInteger biginteger) {
		return biginteger.compareTo(BigInteger.ONE) > 0 && biginteger.compareTo(modulus.subtract(BigInteger.ONE)) < 0;
	}

	private byte[] modPow(BigInteger base, BigInteger exponent) throws Exception {
		byte result[] = base.modPow(exponent, modulus).toByteArray();
		return result;
	}

	// Stretches the hash of the shared value by hashing the output gathered so far until it reaches the length.
	private byte[] deriveKeyMaterial(byte sharedValue[], int length) throws Exception {
		int flag = DhKeyPair.getFlag();
		ByteArrayOutputStream bytearrayoutstream = new ByteArrayOutputStream(length);
		Digest digest = Digests.newDigest();
		bytearrayoutstream.write(digest.digest(sharedValue));
		do {
			if (bytearrayoutstream.getCount() >= length) {
				break;
			}
			digest.reset();
			byte block[] = digest.digest(bytearrayoutstream.getBuffer(), 0, bytearrayoutstream.getCount());
			if (flag != 0) {
				break;
			}
			bytearrayoutstream.write(block);
		} while (true);
		byte output[] = new byte[length];
		return ArrayUtils.copy(bytearrayoutstream.getBuffer(), 0, output, 0, length);
	}

	private static String decode(String text, int key) {
		char chars[] = text.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 55;
				break;
			case 5:
				mask = 115;
				break;
			default:
				mask = 15;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final BigInteger generator;
	private static final BigInteger modulus;
	private static final String reservedName;

	private static final int maxAttempts = 10;

	private static final String strings[];

	// The constants are stored encoded in two packed batches, each with its own key.
	static {
		String decoded[] = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0100';
		int position = -1;
		int key = 48;
		boolean lastBatch = false;
		while (true) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBatch) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0002';
			position = -1;
			key = 20;
			lastBatch = true;
		}
		strings = decoded;
		reservedName = strings[2];
		generator = BigInteger.valueOf(2L);
		modulus = new BigInteger(strings[0], 16);
	}

}
