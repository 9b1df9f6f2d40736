package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

/**
 * Record of private key.
 *
 */
public class Record {

	public static final String NO_ENCRYPTION = xorDecode(toCharsXor(""));
	// when non-zero, the reading loops stop after their first pass
	public static int          flag          = 0;

	private static final String[] strings = {
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor(""))
  };

	private final String algorithm;
	private final String procType;
	private final String encryptionAlgorithm;
	private final byte[] iv;
	private final byte[] keyPairData;

	/**
	 * Standard constructor.
	 *
	 * @param algorithm           algorithm of the record (not {@code null}, not empty).
	 * @param procType            string indicates type of the processing - not interpreted (not {@code null}).
	 * @param encryptionAlgorithm encryption algorithm, can be {@link #NO_ENCRYPTION} (not {@code null},
	 *                            not empty).
	 * @param iv                  vector of the cipher, not interpreted for {@link #NO_ENCRYPTION}
	 *                            (not {@code null}).
	 * @param keyPairData         binary data of the (encrypted ?) key pair (not {@code null}).
	 */
	public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
		Preconditions2.checkNotEmpty(algorithm);
		Preconditions2.checkNotNull(procType);
		Preconditions2.checkNotEmpty(encryptionAlgorithm);
		Preconditions2.checkNotNull(iv);
		Preconditions2.checkNotNull(keyPairData);

		this.algorithm           = algorithm;
		this.procType            = procType;
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.iv                  = iv.clone();
		this.keyPairData         = keyPairData.clone();
	}

	/**
	 * Gets algorithm.
	 *
	 * @return algorithm.
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Gets type of the processing.
	 *
	 * @return type of the processing.
	 */
	public String getProcType() {
		return procType;
	}

	/**
	 * Checks if record is encrypted.
	 *
	 * @return {@code true} if encrypted.
	 */
	public boolean isEncrypted() {
		return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
	}

	/**
	 * Gets encryption algorithm, if any.
	 *
	 * @return encryption algorithm, or {@link #NO_ENCRYPTION}.
	 */
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	/**
	 * Gets copy of iv vector.
	 *
	 * @return copy of iv vector.
	 */
	public byte[] getIv() {
		return iv.clone();
	}

	/**
	 * Gets copy of key pair data.
	 *
	 * @return copy of key pair data.
	 */
	public byte[] getKeyPairData() {
		return keyPairData.clone();
	}

	/**
	 * Decrypts key pair data, if encrypted.
	 *
	 * @param cipherFactory instance of cipher factory (not {@code null}).
	 * @param keyFactory    instance of key factory (not {@code null}).
	 * @return decrypted copy of the record ({@code this} if not encrypted).
	 * @throws FormatException if some error raised in the process of the decryption.
	 */
	public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
		Preconditions2.checkNotNull(cipherFactory);
		Preconditions2.checkNotNull(keyFactory);

		if (!isEncrypted()) {
     return this;
   }

		try {
			byte[] plain = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

			return new Record(algorithm, procType, NO_ENCRYPTION, iv, plain);
		} catch (Exception e) {
			throw new FormatException(e.getMessage());
		}
	}

	/**
	 * Encrypts key pair data.
	 *
	 * @param encryptionAlgorithm algorithm (not {@code null}, not empty).
	 * @param cipherFactory       instance of cipher factory (not {@code null}).
	 * @param keyFactory          instance of key factory (not {@code null}).
	 * @return encrypted copy of the record.
	 * @throws FormatException if some error raised in the process of the encryption.
	 */
	public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
		Preconditions2.checkNotEmpty(encryptionAlgorithm);
		Preconditions2.checkNotNull(cipherFactory);
		Preconditions2.checkNotNull(keyFactory);

		try {
			byte[] lEncrypted = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

			return new Record(algorithm, procType, encryptionAlgorithm, iv, lEncrypted);
		} catch (Exception e) {
			throw new FormatException(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return algorithm + strings[1] + (isEncrypted() ? strings[0] : strings[2]);
	}


		/*-----------------------------------------------------------------------
		 *   Wrapper for some encoded strings
		 *-----------------------------------------------------------------------*/
	  private static char[] toCharsXor(String source) {
    char[] data = source.toCharArray();
    if (data.length < 2) data[0] ^= 53;
    return data;
  }

  private static String xorDecode(char[] data) {
    int seed = 7;
    for (int i = 0, l = data.length; i < l; i++) {
      switch (i % 5 ) {
        case 0: seed = 7; break;
        case 1: seed = 3; break;
        case 2: seed = 100; break;
        case 3: seed = 75; break;
        default: seed = 53;
      }
      data[i] = (char) (data[i] ^ seed);
    }
    return new String(data).intern(); 
  }
}
