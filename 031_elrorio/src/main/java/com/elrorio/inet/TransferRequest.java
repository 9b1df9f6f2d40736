package com.elrorio.inet;

import com.elrorio.Preconditions;

public class TransferRequest extends Message2 {

    public TransferRequest(ResourceInfo payload) {
        Preconditions.checkNotNull(payload);
        this.payload = payload;
    }

    public TransferRequest(String name, FileKind kind, boolean hidden, boolean readonly, long length, long date) {
        this(new ResourceInfo(name, kind, hidden, readonly, length, date));
    }

    public String toString() {return strings + payload + '}';}

    public final ResourceInfo payload;
    private static final String strings;

    static {
        strings = decode(decodeChars(""));
    }

    private static String decode(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 47;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= '/';
        return ac;
    }


}
