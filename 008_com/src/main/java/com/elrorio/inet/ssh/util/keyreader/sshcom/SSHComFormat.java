/*
 * Base for reading SSH.com-style key files. restoreKeyPair decodes the bytes as text, checks the
 * header and footer lines, folds continued lines, gathers the leading key/value lines into a
 * comment map and base64-decodes the remaining lines. From the decoded blob it skips two ints,
 * then reads the algorithm name, the encryption name and the key-pair bytes into a Record. If the
 * record is encrypted, it is decrypted with a KeyFactory built from the passphrase, and the
 * subclass's restoreKeyPair(Record) turns the plaintext into a KeyPairSpec. equals and hashCode
 * depend only on the runtime class.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SSHComFormat implements KeyPairFormat {

	// Private Data Members
	private static final String headerPrefix, footerPrefix;
	private static final String emptyString = "",
								emptySuffix = "";
	private static final String charsetName;
	private final Base64 base64 = new Base64();
	private final CipherFactory cipherFactory = new CipherFactory();
	public static boolean loopGuard;
	private static final String[] messages;
	
	
	//Static Initializers
	static{
		
		headerPrefix = decodeString(prepareKey(""));
		charsetName = decodeString(prepareKey(""));
		footerPrefix = decodeString(prepareKey(""));
		messages = new String[] {
			decodeString(prepareKey("")),
			decodeString(prepareKey("")),
			decodeString(prepareKey(""))
		};
		
	}
	
	
	//Constructors
	protected SSHComFormat() {
		// Runs once per instance, because each instance owns its own CipherFactory, which must be
		// filled before decrypt looks up a cipher.
		cipherFactory.add(messages[1], messages[0], 24);
	}
	
	
	//KeyPairFormat Implementation
	public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
		
		Assert.notNull(data);
		Assert.notNull(passphrase);
		
		// Malformed input makes parseRecord throw IllegalArgumentException, which passes out of
		// this method without being turned into a FormatException.
		Record record = parseRecord(data);
		
		try {
			
			if (record.isEncrypted()) {
				// The passphrase is used only for encrypted records; for unencrypted files it is
				// ignored.
				record = record.decrypt(cipherFactory, new KeyFactory(passphrase));
			}
			
			// IOException from short or malformed key data and GeneralSecurityException from
			// toKeyPair are both rethrown as FormatException.
			return restoreKeyPair(record).toKeyPair();
			
		} catch (IOException err) {
			throw new FormatException(err.getMessage());
		} catch (GeneralSecurityException err) {
			throw new FormatException(err.getMessage());
		}
		
	}
	
	
	/**
	 * Subclasses read the algorithm-specific numbers from a record whose key-pair data is already
	 * plaintext.
	 */
	protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;
	
	/**
	 * Upper-case fragment that must appear somewhere in the algorithm name stored in the file.
	 */
	protected abstract String getAlgorithm();
	
	private Record parseRecord(byte[] in) {
		
		boolean guard = loopGuard;
		
		try {
			
			String[] body = readBodyLines(new String(in, charsetName));
			Map comments = new HashMap();
			
			// Returns the index of the first non-header line; every line from there on is base64
			// payload.
			int i = parseHeaders(body, comments);
			StringBuffer sb = new StringBuffer();

			while (i < body.length) {
				sb.append(body[i++]);
				if (guard) {
					break;
				}
			}
						
			// The payload lines are joined with no separators before base64 decoding.
			byte[] data = base64.decode(sb.toString().toCharArray());

			DataReader reader = new DataReader(new ByteArrayInputStream(data));
						
			// The two leading ints are read and discarded; they must be consumed to reach the
			// algorithm name.
			reader.readInt();
			reader.readInt();
			String algorithm = reader.readString();
			
			// The name is upper-cased and matched by substring, so the subclass fragment only has
			// to appear inside it.
			Assert.isTrue(algorithm.toUpperCase().indexOf(getAlgorithm()) != -1, messages[2]);
			
			String encryptionAlgorithm = reader.readString();
			byte[] keyPairData = reader.readStringAsByteArray();
			
			return new Record(algorithm, encryptionAlgorithm, comments, keyPairData);
			
		} catch (Exception err) {
			// Every failure, including a failed assertion, collapses into one
			// IllegalArgumentException with a fixed message, and the original cause is dropped.
			throw new IllegalArgumentException(messages[2]);
		}
		
	}
	
	// Private Methods
	
	private String[] readBodyLines(String in) throws IOException {
		
		boolean guard = loopGuard;
		BufferedReader reader = new BufferedReader(new StringReader(in));
		// The first line must start with the header prefix. On empty input readLine returns null
		// and this line throws, which parseRecord then catches.
		Assert.isTrue(reader.readLine().startsWith(headerPrefix), messages[2]);
		
		List body = new ArrayList();		
		
		String last = null, current;
		
		while ((current = reader.readLine()) != null) {
			
			// When the previous line ends with the continuation suffix, its list entry is removed
			// and the joined text is added in its place, so a chain of continued lines folds into
			// one entry.
			if ((last != null) && last.endsWith(emptySuffix)) {
				body.remove(body.size() - 1);
				current = last + current;
			}
			
			body.add(current);
			last = current;
			
			if (guard) {
				break;
			}
			
		}
		
		// The last collected line must be the footer. It is removed here, so only header and
		// payload lines are returned; an empty list throws instead, and parseRecord catches that.
		String footer = (String) body.remove(body.size() - 1);
		Assert.isTrue(footer.startsWith(footerPrefix), messages[2]);

		return (String[]) body.toArray(new String[body.size()]);
		
	}
	
	/**
	 * Walks lines from index 0 while each contains the separator. It stores the trimmed text
	 * before the separator as the key, and the trimmed text after it as the value, or emptyString
	 * when the separator is the last char. A repeated key keeps its last value.
	 */
	private int parseHeaders(String[] body, Map comments) {
		
		boolean guard = loopGuard;
		int recordId = 0;
		int separator = body[recordId].indexOf(emptyString);
		
		while (recordId < body.length && separator >= 0) {
			
			comments.put(
				body[recordId].substring(0, separator).trim(), separator < body[recordId].length() - 1 ? body[recordId].substring(separator + 1).trim() : emptyString
			);
			
			recordId++;
			// The next line is read without a bounds check, so input made only of header lines
			// throws here, and parseRecord catches it.
			separator = body[recordId].indexOf(emptyString);
			
			if (guard) {
				break;
			}
			
		}
		
		return recordId;
		
	}
	
	//Object Overrides
	@Override
	public boolean equals(Object rhs) {
		
		if (this == rhs) {
			return true;
		}
		
		if (rhs == null) {
			return false;
		}
		
		// Two instances of the same subclass are equal whatever their state, because only the
		// class is compared.
		return getClass().equals(rhs.getClass());
		
	}
	
	//Static Methods
	// Decodes an obfuscated string constant
	private static char[] prepareKey(String key) {
		
		char[] data = key.toCharArray();
		
		if (data.length < 2) {
			data[0] ^= 0x47;
		}
		
		return data;
		
	}
	
	/**
	 * Each char is XORed with one of five keys chosen by index mod 5, and the result is interned.
	 */
	private static String decodeString(char[] data) {		
		
		for (int i = 0, len = data.length; i < len; i++) {			
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 57 : (i % 5 == 1 ? 60 : (i % 5 == 2 ? 82 : (i % 5 == 3 ? 104 : 71)))));
		}
			
		return new String(data).intern();
		
	}
	

	/**
	 * Hashes by class, which keeps hashCode consistent with equals.
	 */
	public int hashCode() {
		return getClass().hashCode();
	}
}
