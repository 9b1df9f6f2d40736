package com.elrorio.inet.keyexchange;

/**
 * DH public/private key pair.
 */
public class DhKeys {
    /** Raw public key value */
    public final byte[] publicKey;

    /** Raw private key value */
    public final byte[] privateKey;

    /**
     * Class constructor.
     *
     * @param publicKey The public DH value
     * @param privateKey The private DH value
     */
    public DhKeys(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * Sets the shared tag value.
     */
    public static void setTag(String tag) {
        DhKeys.tag = tag;
    }

    /**
     * Returns the shared tag value.
     */
    public static String getTag() {
        return tag;
    }
    
    private static String tag;

    static {
        if (getTag() == null) {
            setTag("");
        }
    }
}
