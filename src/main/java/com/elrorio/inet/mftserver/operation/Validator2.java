package com.elrorio.inet.mftserver.operation;

public class Validator2 {
    public static boolean isValid( final KeySuccessFactorData keySuccessFactorData ) {
        return true;
    }

    public static boolean isValid( final String version ) {
        return true;
    }

    private Validator2() {
        super();
    }
}
