package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.PasswordPolicy;
import com.elrorio.inet.mft.security.PasswordRules;
import com.elrorio.inet.vfs.Account;

/**
 * <p>Class representing the Password Service Descriptor.
 */

public class PasswordServiceDescriptor implements ServiceDescriptor, PasswordRules, PasswordPolicy {

	private Integer minPasswordLength;
	private Long maxPasswordAge;
	private Integer passwordExpirationNotificationDays;
	private Integer equalPasswordsHistoryLength;
	private boolean uppercaseRequired;
	private boolean lowercaseRequired;
	private boolean numericRequired;
	private boolean nonAlphaNumericRequired;
	private boolean nonCompliantPasswordLoginDenied;
	
	/**
	 * <p>Returns the minimum number of characters required in the password.
	 * 
	 * @return the minimum number of characters required in the password
	 */

	public Integer getMinPasswordLength() {
		return minPasswordLength;
	}

	/**
	 * <p>Sets the minimum number of characters required in the password.
	 * 
	 * @param minPasswordLength the minimum number of characters required in the password
	 */

	public void setMinPasswordLength(Integer minPasswordLength) {
		this.minPasswordLength = minPasswordLength;
	}
	
	/**
	 * <p>Returns the maximum age of passwords before they expire.
	 * 
	 * @return the maximum age of passwords
	 */

	public Long getMaxPasswordAge() {
		return maxPasswordAge;
	}

	/**
	 * <p>Sets the maximum age of passwords before they expire.
	 * 
	 * @param maxPasswordAge the maximum age of passwords
	 */

	public void setMaxPasswordAge(Long maxPasswordAge) {
		this.maxPasswordAge = maxPasswordAge;
	}

	/**
	 * <p>Returns the number of days before password expiration to start notifying users.
	 * 
	 * @return the number of days before password expiration to start notifying users
	 */

	public Integer getPasswordExpirationNotificationDays() {
		return passwordExpirationNotificationDays;
	}

	/**
	 * <p>Sets the number of days before password expiration to start notifying users.
	 * 
	 * @param passwordExpirationNotificationDays the number of days before expiration to start notifying users
	 */

	public void setPasswordExpirationNotificationDays(Integer passwordExpirationNotificationDays) {
		this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
	}

	/**
	 * <p>Returns the number of previous passwords to check for duplicates when a password change is requested.
	 * 
	 * @return the number of previous passwords to check for duplicates when a password change is requested
	 */

	public Integer getEqualPasswordsHistoryLength() {
		return equalPasswordsHistoryLength;
	}

	/**
	 * <p>Sets the number of previous passwords to check for duplicates when a password change is requested.
	 * 
	 * @param equalPasswordsHistoryLength the number of previous passwords to check for duplicates when a password
	 *  change is requested
	 */

	public void setEqualPasswordsHistoryLength(Integer equalPasswordsHistoryLength) {
		this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
	}

    /**
     * <p>Returns if the password must contain at least one uppercase character or not.
     * 
     * @return <code>true</code> if the password must contain at least one uppercase character, <code>false</code>
     *  otherwise
     */

	public boolean isUppercaseRequired() {
		return uppercaseRequired;
	}

	/**
	 * <p>Sets if the password must contain at least one uppercase character or not.
	 * 
	 * @param uppercaseRequired <code>true</code> if the password must contain at least one uppercase character,
	 *  <code>false</code> otherwise
	 */

	public void setUppercaseRequired(boolean uppercaseRequired) {
		this.uppercaseRequired = uppercaseRequired;
	}

	/**
	 * <p>Returns if the password must contain at least one lowercase character or not.
	 * 
	 * @return <code>true</code> if the password must contain at least one lowercase character, <code>false</code>
	 *  otherwise
	 */

	public boolean isLowercaseRequired() {
		return lowercaseRequired;
	}

	/**
	 * <p>Sets if the password must contain at least one lowercase character or not.
	 * 
	 * @param lowercaseRequired <code>true</code> if the password must contain at least one lowercase character,
	 *  <code>false</code> otherwise
	 */

	public void setLowercaseRequired(boolean lowercaseRequired) {
		this.lowercaseRequired = lowercaseRequired;
	}

	/**
	 * <p>Returns if the password must contain at least one numeric digit or not.
	 * 
	 * @return <code>true</code> if the password must contain at least one numeric digit, <code>false</code> otherwise
	 */

	public boolean isNumericRequired() {
		return numericRequired;
	}

	/**
	 * <p>Sets if the password must contain at least one numeric digit or not.
	 * 
	 * @param numericRequired <code>true</code> if the password must contain at least one numeric digit,
	 *  <code>false</code> otherwise
	 */

	public void setNumericRequired(boolean numericRequired) {
		this.numericRequired = numericRequired;
	}

	/**
	 * <p>Returns if the password must contain at least one non-numeric and non-alphabetic character or not.
	 * 
	 * @return <code>true</code> if the password must contain at least one non-numeric and non-alphabetic character,
	 *  <code>false</code> otherwise
	 */

	public boolean isNonAlphaNumericRequired() {
		return nonAlphaNumericRequired;
	}

	/**
	 * <p>Sets if the password must contain at least one non-numeric and non-alphabetic character or not.
	 * 
	 * @param nonAlphaNumericRequired <code>true</code> if password must contain at least one non-numeric and
	 *  non-alphabetic character, <code>false</code> otherwise
	 */

	public void setNonAlphaNumericRequired(boolean nonAlphaNumericRequired) {
		this.nonAlphaNumericRequired = nonAlphaNumericRequired;
	}

	/**
	 * <p>Returns if for a non-compliant password login is allowed or not.
	 * 
	 * @return <code>true</code> if for a non-compliant password login is not allowed, <code>false</code> otherwise
	 */

	public boolean isNonCompliantPasswordLoginDenied() {
		return nonCompliantPasswordLoginDenied;
	}

	/**
	 * <p>Sets if for a non-compliant password login is allowed or not.
	 * 
	 * @param nonCompliantPasswordLoginDenied <code>true</code> if for a non-compliant password login is not allowed,
	 *  <code>false</code> otherwise
	 */

	public void setNonCompliantPasswordLoginDenied(boolean nonCompliantPasswordLoginDenied) {
		this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
	}

    /** 
     * 
     * @return a human-readable representation of this descriptor.
     *  
     */
	
	@Override
	public String toString() {
		return strings[0];
	}

	public void assertLengthValid(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
		if(minPasswordLength != null && password.length < minPasswordLength) {
			throw new PasswordServiceDescriptor$BadPasswordException(strings[1] + minPasswordLength + strings[2]);
		}
	}

	public void assertUppercaseIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
		if(uppercaseRequired == false) return;
		for(int i=0;i<password.length;i++) {
			if(Character.isUpperCase(password[i])) return;
		}
		throw new PasswordServiceDescriptor$BadPasswordException(strings[4]);
	}

	public void assertLowercaseIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
		if(lowercaseRequired == false) return;
		for(int i=0;i<password.length;i++) {
			if(Character.isLowerCase(password[i])) return;
		}
		throw new PasswordServiceDescriptor$BadPasswordException(strings[3]);
	}

	public void assertNumericIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
		if(numericRequired == false) return;
		for(int i=0;i<password.length;i++) {
			if(Character.isDigit(password[i])) return;
		}
		throw new PasswordServiceDescriptor$BadPasswordException(strings[5]);
	}

	public void assertNonAlphaNumericIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
		if(nonAlphaNumericRequired == false) return;
		for(int i=0;i<password.length;i++) {
			if(!Character.isLetterOrDigit(password[i])) return;
		}
		throw new PasswordServiceDescriptor$BadPasswordException(strings[6]);
	}
	
	public void assertNotRepeated(char[] password, Account account) throws PasswordServiceDescriptor$PasswordRepeatedException {
		if(equalPasswordsHistoryLength != null && account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
			throw new PasswordServiceDescriptor$PasswordRepeatedException();
		}
	}

    private static final String[] strings = new String[] {
    		decryptString(stringToChars("")),
    		decryptString(stringToChars("")),
    		decryptString(stringToChars("")),
    		decryptString(stringToChars("")),
    		decryptString(stringToChars("")),
    		decryptString(stringToChars("")),
    		decryptString(stringToChars(""))
    		};

    private static char[] stringToChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] ^= 0x69; } return chars; } private static String decryptString(char[] strs) { int[] key = {29, 98, 122, 46, 105}; for (int index = 0, length = strs.length; length > index; index++) { strs[index] = (char) (strs[index] ^ key[index % key.length]); } return new String(strs).intern(); }

}
