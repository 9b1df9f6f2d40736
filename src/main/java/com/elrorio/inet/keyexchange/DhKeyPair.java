package com.elrorio.inet.keyexchange;

public class DhKeyPair {

    public final byte[] publicValue;
    public final byte[] secretValue;
    private static String marker;

    static {
        if (getMarker() == null) {
            setMarker("");
        }
    }

    public DhKeyPair(byte[] publicValue, byte[] secretValue) {
        this.publicValue = publicValue;
        this.secretValue = secretValue;
    }

    public static void setMarker(String marker) {
        DhKeyPair.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }
}
