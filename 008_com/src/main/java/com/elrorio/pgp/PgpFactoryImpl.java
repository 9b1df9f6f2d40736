/*
 * Builds encrypters, decrypters, signers, verifiers and key signers, passing on the symmetric and
 * hash algorithm ids chosen at construction. Where a private key is given, it also derives a
 * public-key algorithm id from the key's algorithm name. The static block fills the name table and
 * registers the BouncyCastle JCE provider when the class is initialised, which happens before any
 * constructor runs. The no-argument constructor selects CAST5 and SHA-1.
 */
package com.elrorio.pgp;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpFactoryImpl implements PgpFactory {

	private final int symmetricAlgorithm;
	private final int hashAlgorithm;
	/**
	 * Entries 0, 1 and 3 are matched against key algorithm names in algorithmId, and entry 2 is
	 * used as the prefix of its error message.
	 */
	private static final String[] algorithmNames;
	static {
		algorithmNames = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
		// Security.addProvider ignores a provider that is already installed, so registering it
		// again does no harm.
		Security.addProvider(new BouncyCastleProvider());
	}

	public PgpFactoryImpl(int symmetricAlgorithm, int hashAlgorithm) {
		this.symmetricAlgorithm = symmetricAlgorithm;
		this.hashAlgorithm = hashAlgorithm;
	}

	public PgpFactoryImpl() {
		this(PGPEncryptedData.CAST5, PGPUtil.SHA1);
	}

	public Encrypter createEncrypter(PGPPublicKey publicKey, PGPPrivateKey privateKey, String fileName, boolean armored, boolean compressed, boolean integrityProtected) {
		return new PgpEncrypter(publicKey,
			symmetricAlgorithm,
			privateKey,
			privateKey != null ? algorithmId(privateKey.getKey().getAlgorithm()) : 0,
			hashAlgorithm,
			fileName,
			armored,
			compressed,
			integrityProtected
		);
	}

	public Decrypter createDecrypter(PGPSecretKeyRing keys, char[] password, PGPPublicKeyRing verifyKeys) {
		return new PgpDecrypter(keys, password, verifyKeys);
	}

	public Signer createSigner(PGPPrivateKey privateKey, String userId) {
		return new PgpSigner(
			privateKey,
			algorithmId(privateKey.getKey().getAlgorithm()),
			hashAlgorithm,
			userId
		);
	}

	public Verifier createVerifier(PGPPublicKeyRing keyRing) {
		return new PgpVerifier(keyRing);
	}

	public KeySigner createKeySigner(PGPPrivateKey privateKey) throws CreationException {
		return new PgpKeySigner(privateKey, algorithmId(privateKey.getKey().getAlgorithm()));
	}

	/**
	 * The name is compared without regard to case, first against the RSA entry, then DSA, then
	 * ElGamal. A name matching none of them throws IllegalArgumentException with the name appended
	 * to table entry 2.
	 */
	private int algorithmId(String algName) {
		if (algName.equalsIgnoreCase(algorithmNames[0])) {
			return PGPPublicKey.RSA_GENERAL;
		}
		if (algName.equalsIgnoreCase(algorithmNames[3])) {
			return PGPPublicKey.DSA;
		}
		if (algName.equalsIgnoreCase(algorithmNames[1])) {
			return PGPPublicKey.ELGAMAL_ENCRYPT;
		}
		throw new IllegalArgumentException(algorithmNames[2] + algName);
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
					k = 49;
					break;
				case 1:
					k = 16;
					break;
				case 2:
					k = 7;
					break;
				case 3:
					k = 109;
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
