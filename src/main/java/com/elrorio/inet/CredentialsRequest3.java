package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class CredentialsRequest3
extends AbstractTripleEvent {
    public static final String CHARSET;
    public static final byte[] CHARSET_BYTES;
    private final byte[] firstBytes;
    private final byte[] secondBytes;
    private final byte[] thirdBytes;
    private static final String[] strings;

    public CredentialsRequest3(Connection2 connection, byte[] userNameBytes, byte[] passwordBytes, byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes) {
        super(connection, userNameBytes, passwordBytes, CHARSET_BYTES);
        Assert.notNull(firstBytes);
        this.firstBytes = firstBytes;
        Assert.notNull(secondBytes);
        this.secondBytes = secondBytes;
        this.thirdBytes = thirdBytes;
    }

    public CredentialsRequest3(Connection2 connection, String userNameString, String passwordString, String realmString, byte[] secondBytes, byte[] thirdBytes) {
        this(connection, StringTools.encode(userNameString, strings[0]), StringTools.encode(passwordString, strings[0]), StringTools.encode(realmString, strings[0]), secondBytes, thirdBytes);
    }

    public byte[] getFirstBytes() {
        return this.firstBytes;
    }

    public String getRealm() {
        return StringTools.decode(this.firstBytes, strings[0]);
    }

    public byte[] getSecondBytes() {
        return this.secondBytes;
    }

    public byte[] getThirdBytes() {
        return this.thirdBytes;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + strings[3] + this.getRealm() + strings[2] + HexFormat.formatData(this.secondBytes) + (this.thirdBytes != null ? strings[1] + HexFormat.formatData(this.thirdBytes) : "");
    }

    static {
        String[] stringArray = new String[4];
        CHARSET = CredentialsRequest3.decrypt(CredentialsRequest3.toChars(""));
        stringArray[0] = CredentialsRequest3.decrypt(CredentialsRequest3.toChars(""));
        stringArray[1] = CredentialsRequest3.decrypt(CredentialsRequest3.toChars(""));
        stringArray[2] = CredentialsRequest3.decrypt(CredentialsRequest3.toChars(""));
        stringArray[3] = CredentialsRequest3.decrypt(CredentialsRequest3.toChars(""));
        strings = stringArray;
        CHARSET_BYTES = StringTools.encode(CHARSET, strings[0]);
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 122);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 49;
                    break;
                }
                case 1: {
                    key = 126;
                    break;
                }
                case 2: {
                    key = 111;
                    break;
                }
                case 3: {
                    key = 76;
                    break;
                }
                default: {
                    key = 122;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
