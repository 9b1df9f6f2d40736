/*
 * Rebuilds an RSA key pair from a PuTTY-style record. restoreKeyPair parses the public blob into a
 * public exponent and modulus, then reads the private blob and pairs its private exponent with
 * that modulus. Both blobs are read strictly in sequence through DataReader, so the field order
 * inside each blob must match the reads. The names and the error message used here come from a
 * string table that the static initializer fills at class load.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    /**
     * Filled by the static initializer. Index 1 labels the key pair, 2 is the expected entry type,
     * 3 is the SSH algorithm name, 4 is the message for a wrong entry type, and 0 is the key type.
     */
    private static final String[] strings;
    private static final String keyType;
    private static final String sshAlgorithmName;

    public RSAFormat() {

	}

	@Override
	protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
		// The public blob is parsed first because the private spec reuses its modulus.
		RSAPublicKeySpec pub = parseRecord(record.getPublicKeyData());
		RSAPrivateKeySpec priv = parsePrivateKey(record.getPrivateKeyData(), pub);

		return new KeyPairSpec(strings[1], pub, priv);
	}

	@Override
	protected String getSshAlgorithm() {
		return sshAlgorithmName;
	}

    /**
     * Reads the entry type, then e, then n. The type is compared ignoring case, and a mismatch
     * fails in checkArgument before any number is read. RSAPublicKeySpec takes the modulus first,
     * so n and e swap places relative to the read order.
     */
    private RSAPublicKeySpec parseRecord(byte[] publicKeyData) throws IOException {
		DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));

		String entryType = reader.readString();
		Preconditions2.checkArgument(strings[2].equalsIgnoreCase(entryType), strings[4]);
		BigInteger e = reader.readMpint();
		BigInteger n = reader.readMpint();

		return new RSAPublicKeySpec(n, e);
	}

	/**
	 * Builds a spec holding only the modulus and the private exponent, with no CRT values, so the
	 * modulus has to come from the public spec parsed earlier.
	 */
	private RSAPrivateKeySpec parsePrivateKey(byte[] privateKeyData, RSAPublicKeySpec pub) throws IOException {
		DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));

		BigInteger d = reader.readMpint();
		// the remaining private key values are read but not needed
		reader.readMpint();
		reader.readMpint();
		reader.readMpint();

		return new RSAPrivateKeySpec(pub.getModulus(), d);
	}

    /**
     * A one-character token is XORed against a fixed character; longer tokens pass through
     * unchanged. toCharArray gives a fresh array, so decode may change it in place.
     */
    private static char[] toChars(String encodedToken) {
        char[] charArray = encodedToken.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '+';
        }
        return charArray;
    }

    /**
     * XORs each character with the constant combined with one of seven per-position values chosen
     * by index modulo 7. It then interns the result so that equal labels share one instance.
     */
    private static String decode(int constant, char[] processedChars) {
        int bufferLength = processedChars.length;
        int charIndex = 0;
        while (bufferLength > charIndex) {
            processedChars[charIndex] ^= (char) (constant ^ (charIndex % 7 == 0 ? 0x44
            : charIndex % 7 == 1 ? 0x5A
            : charIndex % 7 == 2 ? 0x6A
            : charIndex % 7 == 3 ? 0x77
            : charIndex % 7 == 4 ? 0x0C
            : charIndex % 7 == 5 ? 0x21
            : 0x2B));
            charIndex++;
        }
        return new String(processedChars).intern();
    }

    static {
        // Each token's length comes from the character just after the previous token, and the
        // position++ at the loop top skips that character. The first length is the initial
        // delimiter value.
        String[] decodedTokens = new String[5];
        int decodedTokenCount = 0;
        String encodedString = "";
        int stringLength = "".length();
        char delimiter = 3;
        int position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(71, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        encodedString = "";
        stringLength = "".length();
        delimiter = 7;
        position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(115, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        // The named fields are assigned only after the table is complete, because they read from
        // it.
        strings = decodedTokens;
        sshAlgorithmName = strings[3];
        keyType = strings[0];
    }

}
