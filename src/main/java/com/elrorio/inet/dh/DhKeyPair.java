package com.elrorio.inet.dh;

/**
 * Generic holder for DH key pair.
 */
public class DhKeyPair
{

    // -- Properties ----------------------------------------------------------

    public final byte[] publicKey;
    public final byte[] privateKey;

    // -- Construction --------------------------------------------------------

    /**
     * Constructs with the supplied key pair.
     *
     * @param publicKey public key.
     * @param privateKey private key.
     */
    public DhKeyPair(byte[] publicKey,
                     byte[] privateKey)
    {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    // -- String Table --------------------------------------------------------

    private static String[] stringTable;

    public static void setStringTable( String[] stringTable )
    {
        DhKeyPair.stringTable = stringTable;
    }

    public static String[] getStringTable()
    {
        return stringTable;
    }

    static {
        if (getStringTable() == null) {
            setStringTable(new String[2]);
        }
    }
}
