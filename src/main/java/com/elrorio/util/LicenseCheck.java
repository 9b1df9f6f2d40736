package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * LicenseCheck is used to validate a product license key.
 * <p>  
 * This class decodes the license key and validates the decoded string,
 * which consists of the product name, the license type, the issue date and
 * the expiration date separated by colons. It enforces license expiration 
 * dates for evaluation keys.
 */
public class LicenseCheck {
	private String key;
	private char xorKey;
	private StringBuffer message;
	
	public LicenseCheck() {
		key = "***key***";
		xorKey = 'j';
		message = new StringBuffer();
	}
	/**
	 * Checks that the license is valid.  This method checks the license 
	 * type, issue date, and expiration date. For evaluation licenses the
	 * expiration date must be at most 60 days after the current date.
	 */		
	public boolean check() {
		boolean ok = true;
		boolean expired = false;
		String productName = null;
		Date expirationDate = null;
		Date licenseDate = null;
		
		try {
			// The placeholder key means no license is checked
			if (key.length() == 9 && key.endsWith("***")) {
				return true;
			}
			
			String decodedString = decrypt(key, xorKey);
			StringTokenizer strtok = new StringTokenizer(decodedString, ":");
			// If a string token does not contain 4 tokens then license is invalid
			if (strtok.countTokens() == 4) {
				// Get product name
				productName = strtok.nextToken();
				// The next token contains the license type, "E" for evaluation.
				String licenseType = strtok.nextToken();
				try {
					// Get license date (date key was issued)
					licenseDate = new Date(Long.parseLong(strtok.nextToken()));
					// Get expiration date				
					expirationDate = new Date(Long.parseLong(strtok.nextToken()));
					Date today = new Date();
					// If the license expiration date is before the license date, the 
					// license is invalid
					if (expirationDate.before(licenseDate)) {
						ok = false;
						message.append("Invalid expiration date " + expirationDate.toString() + ". ");
					}
					
					if (licenseType.equals("E")) {
						if (today.after(expirationDate)){
							expired = true;
						} else if ((expirationDate.getTime() - today.getTime()) > (60*24*60*60*1000L)) {
							// The expiration date is more than 60 days after the system date
							ok = false;
							message.append("Invalid system date " + today.toString() 
								+ ". Check your system date/time. ");
						}
					}
					
				} catch (NumberFormatException e) {
					ok = false;	
				}
				
			} else {
				ok = false;
			}
					
		} catch (Exception ex) {
			ok = false;
		}
		
		if (expired) {
			message.append("Your ");
			message.append(productName);
			message.append(" license expired on ");
			message.append(expirationDate.toString());
			message.append(".");
			message.append(" Please visit http://www.vendor.example to purchase a licensed copy.");
			return false;
		}
		
		if (!ok) {
			// The license key is malformed or its dates are inconsistent
			message.append("Your ");
			message.append(productName);
			message.append(" license is invalid.  Please visit http://www.vendor.example");
			message.append(" to purchase a licensed copy.");
			return false;
		}
	
		// If we get to this point the license key is OK	
		return true;
	}
	/**
	 * Encrypts the string using the mask char
	 * @param key the string to encrypt
	 * @return the encrypted string
	 */
	public String encrypt(String key, char mask) {
		char chars[] = key.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= mask;
		}
		return new String(chars);
	}	
	/**
	 * Decrypts the string using the mask char
	 * @param key the string to decrypt
	 * @return the decrypted string
	 */
	public String decrypt(String key, char mask) {
		char chars[] = key.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= mask;
		}
		return new String(chars);
	}	
	/**
	 * Returns the diagnostic message, if an error was found, or an empty
	 * string if no error was found.
	 * @return the diagnostic message or empty string
	 */
	public String getMessage() {
		return message.toString();
	}	
}
