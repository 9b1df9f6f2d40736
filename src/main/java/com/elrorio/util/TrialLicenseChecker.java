/*
 * Checks a trial license key and collects failure text. checkLicense may XOR-unmask the key with
 * xorKey through xorCipherChecked, then splits it into an ID, a product, and start and end
 * epoch-millisecond timestamps. It checks the date order and the expiry, and appends messages to a
 * shared buffer that getMessages reads. Branches depend on BranchFlags, and every message fragment
 * comes from decodedStrings, which the static initializer fills once.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class TrialLicenseChecker {

	private String  licenseKey  = "";
	private char    xorKey      = 'j';
	/**
	 * Grows across calls to checkLicense, and nothing in this class clears it.
	 */
	private StringBuffer messages   = new StringBuffer();

	public boolean checkLicense() {
		boolean result = true;
		boolean isExpired = false;
		String licenseString;
		StringTokenizer tokenizer;
		String product;
		String licenseID = null;
		Date   validFrom;
		Date   validTo = null;
		Date   currentDate;
		long   timeToExpire;
		boolean flag = BranchFlags.isPrimarySet();

		try {
			licenseString = licenseKey;
			if (flag) {
				// A 9-character key ending in decodedStrings[9] returns true at once, before any
				// unmasking or parsing.
				if (licenseKey.length() == 9 && licenseKey.endsWith(decodedStrings[9])) {
					return true;
				}
				licenseString = xorCipherChecked(licenseKey, xorKey);
			}

			tokenizer = new StringTokenizer(licenseString, "");

			// Parsing needs exactly four tokens, in this order: ID, product, start millis, end
			// millis.
			if (!flag || tokenizer.countTokens() != 4) {
				result = false;
			} else {
				try {
					licenseID = tokenizer.nextToken();
					product   = tokenizer.nextToken();
					validFrom = new Date(Long.parseLong(tokenizer.nextToken()));
					validTo   = new Date(Long.parseLong(tokenizer.nextToken()));
					currentDate = new Date();

					if (validTo.before(validFrom)) {
						result = false;
						messages.append(decodedStrings[5] + validTo.toString() + decodedStrings[2]);
					}

					// Only this product type is checked for expiry
					if (product.equals("")) {
						if (currentDate.after(validTo)) {
							isExpired = true;
						}
						else {
							// 86400000L * 60L is 5,184,000,000, which is more than the int maximum
							// of 2,147,483,647, so the L suffixes keep the limit in long
							// arithmetic.
							timeToExpire = validTo.getTime() - currentDate.getTime();
							// An expiry date more than 60 days ahead is rejected
							if (timeToExpire > 86400000L * 60L) {
								result = false;
								messages.append(decodedStrings[6] + currentDate.toString() + decodedStrings[3]);
							}
						}
					}
				} catch (NumberFormatException nfe) {
					result = false;
				}
			}
		} catch (Exception exc) {
			result = false;
		}

		// When the flag is unset, isExpired is never set, so this returns false and appends no
		// message.
		if (!flag) {
			return isExpired;
		}

		// Expiry takes priority over other failures, and validTo is non-null here because
		// isExpired is only set after both dates parse.
		if (isExpired) {
			messages.append(decodedStrings[1] + licenseID + decodedStrings[4]);
			messages.append(validTo.toString());
			messages.append(decodedStrings[8]);
			return false;
		}

		if (result) {
			return true;
		}

		messages.append(decodedStrings[7] + licenseID + decodedStrings[0]);

		return false;

	}

	/**
	 * XORs each char with key, so applying the same key twice restores the input. For example, 'a'
	 * (0x61) ^ 'j' (0x6A) gives 0x0B. With the secondary flag set, only the first char changes.
	 */
	public String xorCipher(String message, char key) {
		char[] chars = message.toCharArray();
		boolean flag = BranchFlags.isSecondarySet();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
      if (flag) {break;}
		}
		return new String(chars);
	}

	/**
	 * The same XOR, but it stops after the first char when the primary flag is unset.
	 */
	public String xorCipherChecked(String message, char key) {
		char[] chars = message.toCharArray();
		boolean flag = BranchFlags.isPrimarySet();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
      if (!flag) {break;}
		}
		return new String(chars);
	}

	public String getMessages() {
		return messages.toString();
	}

  private static final String[] decodedStrings;
  // Decodes the string table: two length-prefixed segments, each XOR-masked with its own base key
  static {
    int decodeCounter = 0;
    String[] decodedStringArray = new String[10];

    String encodedString = "";
    int lengthCurrentString = "".length();
    char constant = 'U';
    int pos = -1;
    int arrayPos = -1;
    int i2 = 37;
    char workArray[];
    char c;
    String outputString;
    pos++;
    // The first segment's length comes from constant ('U', 85). Each later length is the char just
    // before its segment.
    outputString = encodedString.substring(pos, pos + constant);

    decode:
    while(true)
    {
        workArray = outputString.toCharArray();
        for(int k2=0; workArray.length > k2; k2++)
        {
            c = workArray[k2];
            int offset;
            switch (k2 % 7)
			{
				case 0: offset = 0x39;      break;
				case 1: offset = 0x65;      break;
				case 2: offset = 0x25;      break;
				case 3: offset = 0x37;      break;
				case 4: offset = 0x5B;      break;
				case 5: offset = 0x09;      break;
				default: offset = 0x72;     break;
			}
            // The mask is i2 ^ offset, with the offset cycling every 7 chars. For example, with k2
            // = 0 and i2 = 37, the mask is 37 ^ 0x39 = 28.
            workArray[k2] = (char)(c ^ (i2 ^ offset));
        }
		switch(arrayPos) {
			case 0:
				decodedStringArray[decodeCounter++] = new String(workArray).intern();
				pos += constant;
				if(pos < lengthCurrentString)
				{
					constant = encodedString.charAt(pos);
					break;
				}
				// The table is published only after the last segment of the second string is
				// stored.
				decodedStrings = decodedStringArray;
				break decode;
			default:
				decodedStringArray[decodeCounter++] = new String(workArray).intern();
				pos += constant;
				if(pos < lengthCurrentString)
				{
					constant = encodedString.charAt(pos);
					i2 = 37;
					pos++;
					outputString = encodedString.substring(pos, pos + constant);
					arrayPos = -1;
					continue decode;
				}
				encodedString = "";
				lengthCurrentString = "".length();
				constant = 'A';
				pos = -1;
				break;
		}
		// Segments from the second encoded string use base key 119 and arrayPos 0.
		i2 = 119;
		pos++;
		outputString = encodedString.substring(pos, pos + constant);
		arrayPos = 0;
    }
  }
}
