package com.elrorio.inet.dh;

public class DhKeyPair {
    public final byte[] publicKey;
    public final byte[] privateKey;
    private static boolean checked;

    public DhKeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public static void setChecked(boolean value) {
        checked = value;
    }

    public static boolean isChecked() {
        return checked;
    }

    public static boolean isUnset() {
        return !isChecked();
    }

    static {
        if (isUnset()) {
            setChecked(true);
        }

    }
}
