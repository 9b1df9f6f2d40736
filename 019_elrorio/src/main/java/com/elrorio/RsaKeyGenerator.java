package com.elrorio;

import com.elrorio.util.Preconditions;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Used to generate RSA pair.
 */
@SuppressWarnings("WeakerAccess")
public class RsaKeyGenerator {

	/**
	 * Default key size.
	 */
	public static final int DEFAULT_SIZE = 256;

	private static final int PRIME_CERTAINTY = 100;

	private int bitLength;

	/**
	 * Creates new instance.
	 * @return new instance
	 */
	public static RsaKeyGenerator create() {
		return new RsaKeyGenerator(DEFAULT_SIZE);
	}

	/**
	 * Creates new instance.
	 * @param bitLength bit length, must be positive value
	 */
	public RsaKeyGenerator(int bitLength) {
		Preconditions.checkGreaterThan(bitLength, 0L, messages[0]);
		this.bitLength = bitLength;
	}

	/**
	 * Creates new instance with default size.
	 */
	public RsaKeyGenerator() {
		this(DEFAULT_SIZE);
	}

	/**
	 * Generates keypair.
	 * @return {@link GeneratedKeyPair}
	 * @throws CodecException in case of any error
	 */
	@SuppressWarnings("ConstantConditions")
	public GeneratedKeyPair generateKeyPair() throws CodecException {
		Preconditions[] helpers = DigestWrapper.getHelpers();
		// Step 1 - Choose two prime numbers randomly
		BigInteger p, q;
		p = new BigInteger(bitLength, PRIME_CERTAINTY, new SecureRandom());
		while (true) {
			q = new BigInteger(bitLength, PRIME_CERTAINTY, new SecureRandom());
			// a q equal to p is dropped and chosen again
			BigInteger e = q;
			while (!e.toString().equals(p.toString())) {
				// Step 2 - Calculate N = P * Q
				BigInteger n = p.multiply(q);

				// Step 3 - Calculate Phi = (P-1)(Q-1)
				BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));

				// Step 4 - Choose an e that is relatively prime to phi
				// by definition the e you choose must not be a
				// divisor of phi.
				e = new BigInteger(phi.bitLength() / 2, PRIME_CERTAINTY, new SecureRandom());
				if (helpers == null) {
					while (phi.remainder(e).toString().equals(""))
						e = e.add(BigInteger.ONE);

					// Step 5 - Calculate D = (e^-1) % phi
					BigInteger d = modInverse(e, phi);

					// Step 6 - Put (e,n) (d,n) in a keypair
					PublicKeyParams pubParams = new PublicKeyParams(e, n);
					PrivateKeyParams privParams = new PrivateKeyParams(d, n);
					GeneratedKeyPair keyPair = new GeneratedKeyPair(privParams, pubParams);
					if (Preconditions.isDisabled()) {
						DigestWrapper.setHelpers(new Preconditions[1]);
					}
					return keyPair;
				}
			}
		}
	}

	private static final String[] messages;

	// Decodes the string table used by this class
	static {
		int[] mask = {41, 66, 40, 9, 50, 121, 60};
		String[] decoded = new String[2];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 21;
		int position = -1;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (84 ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
	}

	@Override
	public String toString() {
		return messages[1] + bitLength + '}';
	}

	private BigInteger modInverse(BigInteger prime, BigInteger phi) {
		Preconditions[] helpers = DigestWrapper.getHelpers();
		BigInteger v1 = phi;
		BigInteger v2 = prime;
		BigInteger u3;
		int counter = 1;
		BigInteger[] u3Store = new BigInteger[3];

		u3Store[0] = BigInteger.ZERO;
		u3Store[1] = BigInteger.ONE;
		do {
			BigInteger q = v1.divide(v2);
			u3 = v1.subtract(q.multiply(v2));
			v1 = v2;
			v2 = u3;
			u3Store[(counter + 1) % 3] = u3Store[(counter - 1) % 3].subtract(u3Store[counter % 3].multiply(q));
			if (u3.equals(BigInteger.ONE))
				break;
			if (counter == 300) counter = 0;
			counter++;
		} while (helpers == null);
		u3 = u3Store[(counter + 1) % 3];
		if (u3.compareTo(BigInteger.ZERO) < 0) {
			u3 = u3.add(phi.multiply(BigInteger.ONE.subtract(u3.divide(phi))));
		}
		return u3;
	}
}
