package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.PasswordComplexityRules;
import com.elrorio.inet.mft.security.PasswordPolicy;
import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor, PasswordPolicy, PasswordComplexityRules {

    private Integer minPasswordLength;
    private Long maxPasswordAge;
    private Integer passwordExpirationNotificationDays;
    private Integer equalPasswordsHistoryLength;

    private boolean uppercaseRequired;
    private boolean lowercaseRequired;
    private boolean numericRequired;
    private boolean nonAlphaNumericRequired;

    private boolean nonCompliantPasswordLoginDenied;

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

    public void assertLengthValid(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (minPasswordLength != null && password.length < minPasswordLength) {
            throw new PasswordServiceDescriptor$BadPasswordException(strings[5] + minPasswordLength + strings[6]);
        }
    }

    public void assertUppercaseIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!uppercaseRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (Character.isUpperCase(password[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(strings[0]);
    }

    public void assertLowercaseIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!lowercaseRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (Character.isLowerCase(password[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(strings[1]);
    }

    public void assertNumericIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!numericRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (Character.isDigit(password[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(strings[3]);
    }

    public void assertNonAlphaNumericIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!nonAlphaNumericRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (!Character.isLetterOrDigit(password[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(strings[4]);
    }

    public void assertNotRepeated(char[] password, Account account) throws PasswordServiceDescriptor$PasswordRepeatedException {
        if (equalPasswordsHistoryLength != null && account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
            throw new PasswordServiceDescriptor$PasswordRepeatedException();
        }
    }

    @Override
    public String toString() {
        return strings[2];
    }
    private static final String[] strings = {
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\b';
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> '\u0014';
                case 1 -> '&';
                case 2 -> 'o';
                case 3 -> ';';
                default -> '\b';
            };
        }
        return new String(obfuscated).intern();
    }
}
