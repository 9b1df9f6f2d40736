package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class PasswordPolicy {

    public static final int DEFAULT_LENGTH = 8;
    public static final int DEFAULT_SPECIAL_LIMIT = 2;

    public int length;
    public boolean requireUppercase;
    public boolean requireLowercase;
    public boolean requireDigit;
    public boolean requireSpecial;
    public int maxSpecial;

    public static PasswordPolicy createDefault() {
        PasswordPolicy policy = new PasswordPolicy();
        policy.length = DEFAULT_LENGTH;
        policy.requireUppercase = true;
        policy.requireLowercase = true;
        policy.requireDigit = true;
        policy.requireSpecial = true;
        policy.maxSpecial = DEFAULT_SPECIAL_LIMIT;
        return policy;
    }

    private PasswordPolicy() {
    }

}
