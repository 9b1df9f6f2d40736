/*
 * Holds password policy settings and checks a candidate password, given as a char array, against
 * them. Each assert method is independent: it either returns or throws BadPasswordException, or
 * PasswordRepeatedException when a password is reused. No method here calls another, so the whole
 * policy applies only when each one is called. A null Integer limit or a false flag switches the
 * matching check off. maxPasswordAge, passwordExpirationNotificationDays and
 * nonCompliantPasswordLoginDenied are only stored and read back here.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.PasswordComplianceService;
import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor,
        PasswordComplianceService.Importer, PasswordComplianceService.Exporter {

    private Integer minPasswordLength;
    private Long maxPasswordAge;
    private Integer passwordExpirationNotificationDays;
    /**
     * This count is passed to Account.isUsedPassword. When it is null, the reuse check is skipped.
     */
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
        return "Password";
    }


    /**
     * Compares after unboxing minPasswordLength. With 8 set, a 6-char password throws with a
     * message naming 8 characters. A null minimum lets any length pass without reading password.
     */
    public void assertLengthValid(char[] password) throws BadPasswordException {
        if (minPasswordLength != null && password.length < minPasswordLength) {
            throw new BadPasswordException("Password must have at least " + minPasswordLength + " characters.");
        }
    }

    /**
     * Scans until the first upper case char and returns there. An empty array with the flag on
     * reaches the throw. With the flag off, password is never read, so even null passes.
     */
    public void assertUppercaseIncluded(char[] password) throws BadPasswordException {
        if (!uppercaseRequired) return;

        for (int i = 0; i < password.length; ++i) {
            if (Character.isUpperCase(password[i])) return;
        }

        throw new BadPasswordException("Password must have characters in upper case.");
    }

    /**
     * Uses the same early-return scan with Character.isLowerCase. For example, "ABC1" with the
     * flag on throws.
     */
    public void assertLowercaseIncluded(char[] password) throws BadPasswordException {
        if (!lowercaseRequired) return;

        for (int i = 0; i < password.length; ++i) {
            if (Character.isLowerCase(password[i])) return;
        }

        throw new BadPasswordException("Password must have characters in lower case.");
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9, so one such char
     * satisfies the rule.
     */
    public void assertNumericIncluded(char[] password) throws BadPasswordException {
        if (!numericRequired) return;

        for (int i = 0; i < password.length; ++i) {
            if (Character.isDigit(password[i])) return;
        }

        throw new BadPasswordException("Password must have numeric characters.");
    }

    /**
     * Passes on the first char for which Character.isLetterOrDigit is false. For "abc!" the scan
     * stops at '!', while "abc123" throws.
     */
    public void assertNonAlphaNumericIncluded(char[] password) throws BadPasswordException {
        if (!nonAlphaNumericRequired) return;

        for (int i = 0; i < password.length; ++i) {
            if (!Character.isLetterOrDigit(password[i])) return;
        }

        throw new BadPasswordException("Password must have non alpha-numeric characters.");
    }

    /**
     * Reuse is decided by account.isUsedPassword using the history length. account is only read
     * when that length is set, so a null account passes while the length is null.
     */
    public void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
        if ((equalPasswordsHistoryLength != null) && account.isUsedPassword(password, equalPasswordsHistoryLength)) {
            throw new PasswordRepeatedException();
        }
    }


    /*
     * Inner classes
     */

    public static final class BadPasswordException extends Exception {

        public BadPasswordException() {
        }

        /**
         * Carries the rule text built by the assert methods, such as the minimum length message.
         */
        public BadPasswordException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown only by assertNotRepeated, and it carries no message.
     */
    public static final class PasswordRepeatedException extends Exception {
    }
}
