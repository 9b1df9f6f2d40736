package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.PasswordRequirements;
import com.elrorio.inet.mft.security.PasswordPolicy;
import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor, PasswordPolicy, PasswordRequirements {
    
    private Integer minPasswordLength;
    
    private Long maxPasswordAge;
    
    private Integer passwordExpirationNotificationDays;
    
    private Integer equalPasswordsHistoryLength;
     
    private boolean uppercaseRequired;
    
    private boolean lowercaseRequired;
    
    private boolean numericRequired;
    
    private boolean nonAlphaNumericRequired;
    
    private boolean nonCompliantPasswordLoginDenied;

    private static final String[] strings = {
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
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
        return strings[3];
    }
    
    public void assertLengthValid(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (minPasswordLength != null && password.length < minPasswordLength.intValue())
            throw new PasswordServiceDescriptor$BadPasswordException(strings[1] + minPasswordLength + strings[0]);
    }
    
    public void assertUppercaseIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!uppercaseRequired)
            return;
        
        for (int i = 0; i < password.length; i++) {
            if (Character.isUpperCase(password[i]))
                return;
        }
        
        throw new PasswordServiceDescriptor$BadPasswordException(strings[5]);
    }
    
    public void assertLowercaseIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!lowercaseRequired)
            return;
        
        for (int i = 0; i < password.length; i++) {
            if (Character.isLowerCase(password[i]))
                return;
        }
        
        throw new PasswordServiceDescriptor$BadPasswordException(strings[4]);
    }
    
    public void assertNumericIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!numericRequired)
            return;
        
        for (int i = 0; i < password.length; i++) {
            if (Character.isDigit(password[i]))
                return;
        }
        
        throw new PasswordServiceDescriptor$BadPasswordException(strings[2]);
    }
    
    public void assertNonAlphaNumericIncluded(char[] password) throws PasswordServiceDescriptor$BadPasswordException {
        if (!nonAlphaNumericRequired)
            return;
        
        for (int i = 0; i < password.length; i++) {
            if (!Character.isLetterOrDigit(password[i]))
                return;
        }
        
        throw new PasswordServiceDescriptor$BadPasswordException(strings[6]);
    }

    public void assertNotRepeated(char[] password, Account account) throws PasswordServiceDescriptor$PasswordRepeatedException {
        if (equalPasswordsHistoryLength != null 
                && account.password().alreadyUsed(password, equalPasswordsHistoryLength.intValue()))
            throw new PasswordServiceDescriptor$PasswordRepeatedException();
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x24;
        
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 36;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
        }
        
        return new String(str).intern();
    }
}
