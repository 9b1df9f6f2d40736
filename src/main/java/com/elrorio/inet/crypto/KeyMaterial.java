package com.elrorio.inet.crypto;

public class KeyMaterial {

    public final byte[] publicValue;
    public final byte[] privateValue;

    public KeyMaterial(byte[] publicValue, byte[] privateValue) {
        this.publicValue = publicValue;
        this.privateValue = privateValue;
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        KeyMaterial.tag = tag;
    }

    static {
        if (getTag() != null) {
            setTag("");
        }
    }

    private static java.lang.String tag;

}
