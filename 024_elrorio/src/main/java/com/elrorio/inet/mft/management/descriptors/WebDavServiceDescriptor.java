package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor implements TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public WebDavServiceDescriptor() {
    }

    public boolean getHttpAllowed() {
        return httpAllowed;
    }

    public void setHttpAllowed(boolean httpAllowed) {
        this.httpAllowed = httpAllowed;
    }

    public boolean getHttpsAllowed() {
        return httpsAllowed;
    }

    public void setHttpsAllowed(boolean httpsAllowed) {
        this.httpsAllowed = httpsAllowed;
    }

    public boolean equals(Object o) {
        return o instanceof WebDavServiceDescriptor;
    }

    public String toString() {
        return new StringBuilder()
                .append(stringTable[1]).append(httpAllowed)
                .append(stringTable[0]).append(httpsAllowed)
                .append('}')
                .toString();
    }

    private static final String[] stringTable;

    static {

        stringTable = new String[2];

        stringTable[0] = decryptString(toXorCharArray(""));

        stringTable[1] = decryptString(toXorCharArray(""));

    }

    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'E';
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decryptString(char[] charArray) {
        char[] decrypted = charArray;
        for (int i = 0, n = decrypted.length; i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 55;
                    break;
                case 1:
                    xorKey = 24;
                    break;
                case 2:
                    xorKey = 93;
                    break;
                case 3:
                    xorKey = 48;
                    break;
                default:
                    xorKey = 69;
            }
            decrypted[i] = (char) (decrypted[i] ^ xorKey);
        }
        return new String(decrypted).intern();
    }

}
