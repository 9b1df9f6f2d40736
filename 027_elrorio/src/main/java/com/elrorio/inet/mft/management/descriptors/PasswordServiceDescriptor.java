package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor {

	private Integer minPasswordLength;
	private Long maxPasswordAge;
	private Integer passwordExpirationNotificationDays;
	private Integer equalPasswordsHistoryLength;
	private boolean uppercaseRequired;
	private boolean lowercaseRequired;
	private boolean numericRequired;
	private boolean nonAlphaNumericRequired;
	private boolean nonCompliantPasswordLoginDenied;
	private static final String[] strings;

	public PasswordServiceDescriptor(Integer minPasswordLength, Long maxPasswordAge, Integer passwordExpirationNotificationDays, Integer equalPasswordsHistoryLength, boolean uppercaseRequired, boolean lowercaseRequired, boolean numericRequired, boolean nonAlphaNumericRequired, boolean nonCompliantPasswordLoginDenied) {
		this.minPasswordLength = minPasswordLength;
		this.maxPasswordAge = maxPasswordAge;
		this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
		this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
		this.uppercaseRequired = uppercaseRequired;
		this.lowercaseRequired = lowercaseRequired;
		this.numericRequired = numericRequired;
		this.nonAlphaNumericRequired = nonAlphaNumericRequired;
		this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
	}

	public PasswordServiceDescriptor() {
	}

	public Integer getMinPasswordLength() {
		return minPasswordLength;
	}

	public void setMinPasswordLength(Integer minPasswordLength) {
		this.minPasswordLength = minPasswordLength;
	}

	public Long getMaxPasswordAge() {
		return maxPasswordAge;
	}

	public void setMaxPasswordAge(Long maxPasswordAge) {
		this.maxPasswordAge = maxPasswordAge;
	}

	public Integer getPasswordExpirationNotificationDays() {
		return passwordExpirationNotificationDays;
	}

	public void setPasswordExpirationNotificationDays(Integer passwordExpirationNotificationDays) {
		this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
	}

	public Integer getEqualPasswordsHistoryLength() {
		return equalPasswordsHistoryLength;
	}

	public void setEqualPasswordsHistoryLength(Integer equalPasswordsHistoryLength) {
		this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
	}

	public boolean isUppercaseRequired() {
		return uppercaseRequired;
	}

	public void setUppercaseRequired(boolean uppercaseRequired) {
		this.uppercaseRequired = uppercaseRequired;
	}

	public boolean isLowercaseRequired() {
		return lowercaseRequired;
	}

	public void setLowercaseRequired(boolean lowercaseRequired) {
		this.lowercaseRequired = lowercaseRequired;
	}

	public boolean isNumericRequired() {
		return numericRequired;
	}

	public void setNumericRequired(boolean numericRequired) {
		this.numericRequired = numericRequired;
	}

	public boolean isNonAlphaNumericRequired() {
		return nonAlphaNumericRequired;
	}

	public void setNonAlphaNumericRequired(boolean nonAlphaNumericRequired) {
		this.nonAlphaNumericRequired = nonAlphaNumericRequired;
	}

	public boolean isNonCompliantPasswordLoginDenied() {
		return nonCompliantPasswordLoginDenied;
	}

	public void setNonCompliantPasswordLoginDenied(boolean nonCompliantPasswordLoginDenied) {
		this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
	}

	public void assertLengthValid(char[] plainTextPassword) throws BadPasswordException {
		if (minPasswordLength != null && plainTextPassword.length < minPasswordLength) {
			throw new BadPasswordException(strings[3] + minPasswordLength + strings[2]);
		}
	}

	public void assertUppercaseIncluded(char[] plainTextPassword) throws BadPasswordException {
		if (!uppercaseRequired) {
			return;
		}
		for (int i = 0; i < plainTextPassword.length; i++) {
			if (Character.isUpperCase(plainTextPassword[i])) {
				return;
			}
		}
		throw new BadPasswordException(strings[14]);
	}

	public void assertLowercaseIncluded(char[] plainTextPassword) throws BadPasswordException {
		if (!lowercaseRequired) {
			return;
		}
		for (int i = 0; i < plainTextPassword.length; i++) {
			if (Character.isLowerCase(plainTextPassword[i])) {
				return;
			}
		}
		throw new BadPasswordException(strings[1]);
	}

	public void assertNumericIncluded(char[] plainTextPassword) throws BadPasswordException {
		if (!numericRequired) {
			return;
		}
		for (int i = 0; i < plainTextPassword.length; i++) {
			if (Character.isDigit(plainTextPassword[i])) {
				return;
			}
		}
		throw new BadPasswordException(strings[13]);
	}

	public void assertNonAlphaNumericIncluded(char[] plainTextPassword) throws BadPasswordException {
		if (!nonAlphaNumericRequired) {
			return;
		}
		for (int i = 0; i < plainTextPassword.length; i++) {
			if (!Character.isLetterOrDigit(plainTextPassword[i])) {
				return;
			}
		}
		throw new BadPasswordException(strings[0]);
	}

	public void assertNotRepeated(char[] plainTextPassword, Account account) throws com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor.PasswordRepeatedException {
		if (equalPasswordsHistoryLength != null
				&& account.password().alreadyUsed(plainTextPassword, equalPasswordsHistoryLength)) {
			throw new com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor.PasswordRepeatedException();
		}
	}

	@Override
	public String toString() {
		return strings[11] + minPasswordLength + strings[5] + maxPasswordAge
				+ strings[8] + passwordExpirationNotificationDays
				+ strings[12] + equalPasswordsHistoryLength + strings[10]
				+ uppercaseRequired + strings[7] + lowercaseRequired
				+ strings[4] + numericRequired + strings[9]
				+ nonAlphaNumericRequired + strings[6]
				+ nonCompliantPasswordLoginDenied + '}';
	}

	static {
		strings = new String[] {
				decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))
		};
	}

	private static char[] toKeyedChars(String s) {
		char[] cArray = s.toCharArray();
		if (cArray.length < 2) {
			cArray[0]  = (char) (cArray[0] ^ 't');
		}
		return cArray;
	}

	private static String decodeString(char[] cryptBytes) {
		int i = cryptBytes.length;
		int j = 0;
		for ( ; j < i; j++) {
			cryptBytes[j]  = (char) (cryptBytes[j] ^ switch (j % 5) {
			case 0:
				yield 117;

			case 1:
				yield 43;

			case 2:
				yield 52;

			case 3:
				yield 32;

			default:
				yield 116;
			});
		}
		return new String(cryptBytes).intern();
	}
}
