package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions2;
import com.elrorio.StringUtils;
import com.elrorio.inet.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

/**
 * Format reader for {@code id_rsa} and {@code id_dsa} private keys.
 *
 */
public abstract class OpenSSHFormat implements KeyPairFormat {

	private static final String beginPrefix = xorDecode(toCharsXor(""));
	private static final String endPrefix   = xorDecode(toCharsXor(""));
	private static final String keySuffix   = xorDecode(toCharsXor(""));

	private static final String procTypeHeader = xorDecode(toCharsXor("")); // begin of the header, which contains type of the processing
	private static final String dekInfoHeader  = xorDecode(toCharsXor("")); // begin of the header, which contains encryption algorithm and IV

	private final Base64Decoder decoder       = new Base64Decoder();

	private final CipherFactory cipherFactory = new CipherFactory();

	private static final String[] strings = {
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor("")),
  	xorDecode(toCharsXor(""))
  };

	protected OpenSSHFormat() {
		cipherFactory.add(strings[0], strings[2], 24);
		cipherFactory.add(strings[3], strings[1], 16);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public KeyPair restoreKeyPair(byte[] keyPair, String passPhrase) throws FormatException {
		Preconditions2.checkNotNull(keyPair);
		Preconditions2.checkNotNull(passPhrase);

		Record record = parseRecord(keyPair);

		try {
			if (record.isEncrypted()) {
				KeyFactory keyFactory = new KeyFactory(passPhrase, record.getIv());
				record = record.decrypt(cipherFactory, keyFactory);
			}

			return restoreKeyPair(record).toKeyPair();
		} catch (IOException e) {
			throw new FormatException(e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new FormatException(e.getMessage());
		}
	}

	/**
	 * Returns algorithm name, as used in the begin and end lines of the key file.
	 *
	 * @return algorithm name.
	 */
	protected abstract String getAlgorithm();

	/**
	 * Restores pair of keys for the algorithm.
	 *
	 * @param record private key in OpenSSH format (not {@code null}).
	 * @return pair of keys.
	 * @throws IOException if there is errors in the private key record.
	 */
	protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

	/**
	 * Parses record.
	 *
	 * @param rawData entire file (not {@code null}).
	 * @return instance of record.
	 */
	private Record parseRecord(byte[] rawData) {
		try {
			String[] body = readBodyLines(new String(rawData, StandardCharsets.US_ASCII));

			String[] ppair  = StringUtils.split(findHeaderValue(procTypeHeader, body), "", false);
			String procType = ppair.length >= 2 ? ppair[0] : "";

			ppair           = StringUtils.split(findHeaderValue(dekInfoHeader, body), "", false);
			String encAlgorithm = ppair.length >= 2 ? ppair[0] : strings[6];
			byte[] iv           = (ppair.length >= 2) ? hexToBytes(ppair[1].trim()) : new byte[0];

			byte[] keyPair = decodeBody(body);

			return new Record(getAlgorithm(), procType, encAlgorithm, iv, keyPair);
		} catch (Exception e) {
			throw new IllegalArgumentException(strings[5]);
		}
	}

	/**
	 * Reads lines of the core of the file.
	 *
	 * @param source source of file (not {@code null}).
	 * @return lines of the body.
	 * @throws IOException if mandatory strings missed.
	 */
	private String[] readBodyLines(String source) throws IOException {
		int flag = Record.flag;
		BufferedReader reader = new BufferedReader(new StringReader(source));

		// check and skip header
		String begin = reader.readLine();
		Preconditions2.checkArgument(begin != null && begin.startsWith(beginPrefix + getAlgorithm() + keySuffix), strings[4]);

		// read entire body
		List bodyLines = new ArrayList();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
     bodyLines.add(line);
     if (flag != 0) {
       break;
     }
		}

		// check and skip footer
		Preconditions2.checkArgument(
				((String) bodyLines.remove(bodyLines.size() - 1)).startsWith(endPrefix + getAlgorithm() + keySuffix),
				strings[5]
		);

		return (String[]) bodyLines.toArray(new String[bodyLines.size()]);
	}

	/**
	 * Scans array of strings and finds first string with specified prefix - return value after
	 * the prefix.
	 *
	 * @param headerPrefix prefix to search (not {@code null}).
	 * @param body         array of strings (not {@code null}).
	 * @return first string with prefix; or empty string.
	 */
	private String findHeaderValue(String headerPrefix, String[] body) {
		int flag = Record.flag;
		for (int idx = 0; idx < body.length; idx++) {
			if (body[idx].startsWith(headerPrefix))
     return body[idx].substring(headerPrefix.length()).trim();
			if (flag != 0) {
				break;
			}
		}
		return "";
	}

	/**
	 * Converts hex string to array of the bytes.
	 *
	 * @param hexString string with hex - represented bytes; to simplify use string expects, that
	 *                  length of the string even and not less than 2.
	 * @return array of bytes, each of which equal two hex digits of the string.
	 */
	private byte[] hexToBytes(String hexString) {
		int flag = Record.flag;
		byte[] rawIv = new byte[hexString.length() / 2];

		for (int idx = 0; idx < hexString.length(); idx += 2) {
			rawIv[idx / 2] = Integer.valueOf(hexString.substring(idx, idx + 2), 16).byteValue();
			if (flag != 0) {
				break;
			}
		}

		return rawIv;
	}

	/**
	 * Finds Base64 encoded key pair and decodes it.
	 *
	 * @param body array of strings (not {@code null}).
	 * @return decoded key pair data, without any service headers.
	 */
	private byte[] decodeBody(String[] body) {
		int flag = Record.flag;
		StringBuffer keyPairBuffer = new StringBuffer();

		int idx = 0;

		while (idx < body.length && body[idx].indexOf("") >= 0) {
			idx++;
			if (flag != 0) {
				break;
			}
		}

		while (idx < body.length) {
			keyPairBuffer.append(body[idx++]);
			if (flag != 0) {
				break;
			}
		}

		return decoder.decode(keyPairBuffer.toString().toCharArray());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		return (this == obj) || (obj != null) && getClass().equals(obj.getClass());
	}

		/*-----------------------------------------------------------------------
		 *   Wrapper for some encoded strings
		 *-----------------------------------------------------------------------*/
	  private static char[] toCharsXor(String source) {
    char[] data = source.toCharArray();
    if (data.length < 2) data[0] ^= 108;
    return data;
  }

  private static String xorDecode(char[] data) {
    int seed = 104;
    for (int i = 0, l = data.length; i < l; i++) {
      switch (i % 5 ) {
        case 0: seed = 104; break;
        case 1: seed = 50; break;
        case 2: seed = 27; break;
        case 3: seed = 53; break;
        default: seed = 108;
      }
      data[i] = (char) (data[i] ^ seed);
    }
    return new String(data).intern(); 
  }

	public int hashCode() {
		return getClass().hashCode();
	}
}
