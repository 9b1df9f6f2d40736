package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.PasswordChecks;
import com.elrorio.inet.mft.security.PasswordPolicy;
import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor, PasswordPolicy, PasswordChecks {

    private static final String[] TEXTS = {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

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

    @Override
    public String toString() {
        return TEXTS[3];
    }

    public void assertLengthValid(char[] value) throws PasswordServiceDescriptor$BadPasswordException {
        if ((minPasswordLength != null) && (value.length < minPasswordLength)) {
            throw new PasswordServiceDescriptor$BadPasswordException(TEXTS[6] + minPasswordLength + TEXTS[5]);
        }
    }

    public void assertUppercaseIncluded(char[] value) throws PasswordServiceDescriptor$BadPasswordException {
        if (!uppercaseRequired) {
            return;
        }
        for (int i = 0; i < value.length; i++) {
            if (Character.isUpperCase(value[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(TEXTS[4]);
    }

    public void assertLowercaseIncluded(char[] value) throws PasswordServiceDescriptor$BadPasswordException {
        if (!lowercaseRequired) {
            return;
        }
        for (int i = 0; i < value.length; i++) {
            if (Character.isLowerCase(value[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(TEXTS[1]);
    }

    public void assertNumericIncluded(char[] value) throws PasswordServiceDescriptor$BadPasswordException {
        if (!numericRequired) {
            return;
        }

        for (int i = 0; i < value.length; i++) {
            if (Character.isDigit(value[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(TEXTS[0]);
    }

    public void assertNonAlphaNumericIncluded(char[] value) throws PasswordServiceDescriptor$BadPasswordException {
        if (!nonAlphaNumericRequired) {
            return;
        }

        for (int i = 0; i < value.length; i++) {
            if (!Character.isLetterOrDigit(value[i])) {
                return;
            }
        }
        throw new PasswordServiceDescriptor$BadPasswordException(TEXTS[2]);
    }

    public void assertNotRepeated(char[] value, Account account) throws PasswordServiceDescriptor$PasswordRepeatedException {
        if (equalPasswordsHistoryLength == null) {
            return;
        }

       if (account.password().alreadyUsed(value, equalPasswordsHistoryLength)) {
           throw new PasswordServiceDescriptor$PasswordRepeatedException();
       }
    }

    // Decodes an obfuscated string constant.
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5C;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i=0, sz=chars.length; i<sz; i++){
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x3A;
                    break;
                }
                case 1: {
                    chars[i] ^= 0x58;
                    break;
                }
                case 2: {
                    chars[i] ^= 0x34;
                    break;
                }
                case 3: {
                    chars[i] ^= 0x58;
                    break;
                }
                default: {
                    chars[i] ^= 0x5C;
                }
            }
        }
        return new String(chars).intern();
    }

}
