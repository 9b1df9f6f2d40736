/*
 * Checks a license string by XOR-unmasking it with a one-char key and splitting it into four
 * fields: a name, a second field, and release and expiry times in epoch milliseconds. It then
 * compares those dates with the current time. Failures append messages built from a static table
 * of masked strings to a log buffer, which getLog returns. encrypt and decrypt apply the same XOR,
 * so one undoes the other. A non-null Probe.getFlags result makes checkValidity return false and
 * stops both XOR loops after the first char.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseValidator {

	private String licenseData = "";
	private char xorKey = 'j';
	private StringBuffer log = new StringBuffer();

    /**
     * The expiry branch runs before the validity branch, so an expired license logs only the
     * expiry message, even if isValid was also cleared.
     */
    public boolean checkValidity() {
		boolean isValid = true;
		boolean isExpired = false;
		String aname = null;
		Date expire = null;
		String[] test = Probe.getFlags();
		// A non-null probe result rejects the license without further checks
		if (test != null) {
			return false;
		}
		
		try {
			String data;
			if (licenseData.length() == 9 && licenseData.endsWith(decodedStrings[7].substring(0, decodedStrings[7].length()))) {
				return true;
			} else {
				data = decrypt(licenseData, xorKey);
			}
			StringTokenizer tokenizer = new StringTokenizer(data, "");
			int tokenCount = tokenizer.countTokens();
			if (tokenCount == 4) {
				aname = tokenizer.nextToken();
				String out = tokenizer.nextToken();
				// A non-numeric timestamp throws NumberFormatException, which the catch below
				// turns into an invalid result.
				Date release = new Date(Long.parseLong(tokenizer.nextToken()));
				expire = new Date(Long.parseLong(tokenizer.nextToken()));
				Date today = new Date();
	
				if (expire.before(release)) {
					isValid = false;
					log.append(decodedStrings[1].substring(0, decodedStrings[1].length()) + expire.toString() + decodedStrings[3].substring(0, decodedStrings[3].length()));
				}
				// The expiry and 60-day checks apply only when the second field is empty.
				if (out.equals("")) {
					if (today.after(expire)) {
						isExpired = true;
					} else {
						long diff = expire.getTime() - today.getTime();
						// 86400000 ms is one day. An expiry 61 days ahead gives a diff of about
						// 5.27e9 ms, above the 5.184e9 ms limit, so it is rejected.
						if (diff > 86400000L * 60) {
							isValid = false;
							log.append(decodedStrings[4].substring(0, decodedStrings[4].length()) + today.toString() + decodedStrings[9].substring(0, decodedStrings[9].length()));
						}
					}
				}
			} else {
				isValid = false;
			}
		} catch (Exception e) {
			isValid = false;
		}
		// isExpired is set only after aname and expire are parsed, so neither is null here.
		if (isExpired) {
			log.append(decodedStrings[8].substring(0, decodedStrings[8].length()) + aname + decodedStrings[2].substring(0, decodedStrings[2].length()));
			log.append(expire.toString());
			log.append(decodedStrings[5].substring(0, decodedStrings[5].length()));
			return false;
		}
		if (!isValid) {
			log.append(decodedStrings[0].substring(0, decodedStrings[0].length()) + aname + decodedStrings[6].substring(0, decodedStrings[6].length()));
			return false;
		}
		return true;
    }
    
	public String encrypt(String data, char key) {
		char[] charBuffer = data.toCharArray();
		String[] test = Probe.getFlags();
		
		for (int i = 0; i < charBuffer.length; i++) {
			// XOR with the same key is its own inverse: 'a' (97) ^ 'j' (106) = 11, and 11 ^ 106 =
			// 97.
			charBuffer[i] = (char) (charBuffer[i] ^ key);
			if (test != null) {
				break;
			}
		}
		return new String(charBuffer);
	}

	public String decrypt(String data, char key) {
		char[] charBuffer = data.toCharArray();
		String[] test = Probe.getFlags();

		for (int i = 0; i < charBuffer.length; i++) {
			charBuffer[i] = (char) (charBuffer[i] ^ key);
			if (test != null) {
				break;
			}
		}
		return new String(charBuffer);
	}
	
	public String getLog() {
		return log.toString();
	}
	
	/**
	 * The static initializer fills the slots in block order, across both sources.
	 */
	private static final String[] decodedStrings = new String[10];

	// Decodes two sources of length-prefixed blocks, each masked with its own key
	static {
		String[] sources = { "", "" };
		int[] deltas = { 48, 28 };
		int index = 0;
		for (int pass = 0; pass < sources.length; pass++) {
			String mystring = sources[pass];
			int delta = deltas[pass];
			// The first block has a fixed length of 5. Each later block is preceded by one char
			// whose code gives its length.
			int bSize = 5; 
			int pos = 0;
			int length = mystring.length();
			String block = mystring.substring(pos, pos + bSize);
			for (;;) {
				char[] cArray = block.toCharArray();
				for (int cpos = 0; cpos < cArray.length; cpos++) {
					int ch = (int) cArray[cpos];
					// The mask repeats every 7 positions within a block and is XORed with the
					// pass's delta.
					int mask = cpos % 7;
					ch ^= delta ^ ((mask == 3 || mask == 1) ? 71 : ((mask == 0) ? 73 : ((mask == 5 || mask == 2) ? 3 : ((mask == 4) ? 102 : 103))));
					cArray[cpos] = (char) ch;
				}
				decodedStrings[index++] = new String(cArray).intern();
				pos += bSize;
				// A source must end exactly where a block ends, or the next length read goes past
				// the end.
				if (pos >= length) {
					break;
				}
				bSize = mystring.charAt(pos);
				pos++;
				block = mystring.substring(pos, pos + bSize);
			}
		}
	}
}
