package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.Provider;

public class Signers {

    public static ComponentSigner initSha1(ComponentSigner componentSigner, String providerName) {
    	componentSigner.set(new ComponentSigner.Entry[]{new ComponentSigner.Entry(NAMES[1], JceRsaSigner.signerFor(NAMES[2], providerName))});
    	componentSigner.set(new ComponentSigner.Entry(NAMES[6], JceDsaSigner.signerFor(NAMES[2], providerName)));
        return componentSigner;
    }

    public static ComponentSigner initSha1(ComponentSigner componentSigner, Provider provider) {
    	componentSigner.set(new ComponentSigner.Entry[]{new ComponentSigner.Entry(NAMES[3], JceRsaSigner.signerFor(NAMES[7], provider))});
    	componentSigner.set(new ComponentSigner.Entry(NAMES[4], JceDsaSigner.signerFor(NAMES[2], provider)));
        return componentSigner;
    }

    public static ComponentSigner initSha256(ComponentSigner componentSigner, String providerName) {
        componentSigner.set(new ComponentSigner.Entry[]{new ComponentSigner.Entry(NAMES[1], JceRsaSigner.signerFor(NAMES[5], providerName))});
        componentSigner.set(new ComponentSigner.Entry(NAMES[6], JceDsaSigner.signerFor(NAMES[5], providerName)));
        return componentSigner;
    }

    public static ComponentSigner initSha256(ComponentSigner componentSigner, Provider provider) {
        componentSigner.set(new ComponentSigner.Entry[]{new ComponentSigner.Entry(NAMES[1], JceRsaSigner.signerFor(NAMES[0], provider))});
        componentSigner.set(new ComponentSigner.Entry(NAMES[6], JceDsaSigner.signerFor(NAMES[5], provider)));
        return componentSigner;
    }

    private Signers() {}

    private static final String[] NAMES;
    static {
        // decodes the obfuscated string table, packed as two parts with length-prefixed chunks
        String string = "";
        int length = string.length(), size = 6;
        String[] strings = new String[8];
        int j = 0;
        int mapKey = 67;
        boolean secondPart = false;
        for (int i = -1; ; ) {
            String str = string.substring(++i, i + size);
            char[] charArray = str.toCharArray();
            int k = 0;
            do {
                charArray[k] ^= (char) (mapKey ^ (k % 7 == 0 ? 23 : k % 7 == 1 ? 119 : k % 7 == 2 ? 63 : k % 7 == 3 ? 38 :
                        k % 7 == 4 ? 66 : k % 7 == 5 ? 66 : 59));
                ++k;
            } while (k < charArray.length);
            strings[j++] = new String(charArray).intern();
            if ((i += size) < length) {
                size = string.charAt(i);
                continue;
            }
            if (secondPart)
                break;
            string = "";
            length = string.length();
            size = 3;
            i = -1;
            mapKey = 52;
            secondPart = true;
        }
        NAMES = strings;
    }
}
