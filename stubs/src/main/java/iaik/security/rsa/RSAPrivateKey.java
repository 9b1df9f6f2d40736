/*
 * Stand-in for the RSAPrivateKey class of the IAIK crypto library (iaik.security.rsa), which no
 * registry serves. Only what the management console and the PKI manager call: read a key from its
 * PKCS#8 encoding (handed on to the JDK's KeyFactory) and give its public key.
 */
package iaik.security.rsa;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * An RSA private key with its CRT values, as read from a PKCS#8 encoding.
 */
public class RSAPrivateKey implements RSAPrivateCrtKey {
	private static final long serialVersionUID = 1L;

	private final RSAPrivateCrtKey _key;

	/**
	 * @throws InvalidKeyException when the encoding is no RSA private key with CRT values
	 */
	public RSAPrivateKey(byte[] encoded) throws InvalidKeyException {
		try {
			java.security.PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
			if (!(key instanceof RSAPrivateCrtKey)) {
				throw new InvalidKeyException("Not an RSA private key with CRT values");
			}
			_key = (RSAPrivateCrtKey) key;
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new InvalidKeyException("Not an RSA private key: " + e, e);
		}
	}

	/**
	 * The public key of the pair (modulus and public exponent).
	 */
	public PublicKey getPublicKey() {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(_key.getModulus(), _key.getPublicExponent()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.toString(), e);
		}
	}

	@Override
	public BigInteger getPublicExponent() {
		return _key.getPublicExponent();
	}

	@Override
	public BigInteger getPrimeP() {
		return _key.getPrimeP();
	}

	@Override
	public BigInteger getPrimeQ() {
		return _key.getPrimeQ();
	}

	@Override
	public BigInteger getPrimeExponentP() {
		return _key.getPrimeExponentP();
	}

	@Override
	public BigInteger getPrimeExponentQ() {
		return _key.getPrimeExponentQ();
	}

	@Override
	public BigInteger getCrtCoefficient() {
		return _key.getCrtCoefficient();
	}

	@Override
	public BigInteger getPrivateExponent() {
		return _key.getPrivateExponent();
	}

	@Override
	public BigInteger getModulus() {
		return _key.getModulus();
	}

	@Override
	public String getAlgorithm() {
		return _key.getAlgorithm();
	}

	@Override
	public String getFormat() {
		return _key.getFormat();
	}

	@Override
	public byte[] getEncoded() {
		return _key.getEncoded();
	}
}
