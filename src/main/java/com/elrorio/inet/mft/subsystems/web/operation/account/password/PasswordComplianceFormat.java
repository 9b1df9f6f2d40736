/*
 * Defines a generic formatter that turns password compliance data of type T into a result of type
 * R, taking its wording from a Messages source.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

public interface PasswordComplianceFormat<T, R> {

    public R format(T data, Messages messages) ;

    /**
     * Supplies one text per compliance outcome, so formatters can build their result without fixed
     * wording of their own.
     */
    public interface Messages {
        public String nonCompliantFull();
        public String nonCompliantLength();
        public String nonCompliantSymbols();
        public String symbolsLowercase();
        public String symbolsUppercase();
        public String symbolsNumeric();
        public String symbolsNonAlphaNumeric();
        public String passwordRepeated();
        public String passwordMinAgeNotMet();
        public String usernameNonCompliant();
        public String internalError();
    }
}
