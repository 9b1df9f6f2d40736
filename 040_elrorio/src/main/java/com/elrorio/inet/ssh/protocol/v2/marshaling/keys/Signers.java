package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.Provider;

public class Signers {

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = unpack("", 3, 110, decoded, 0);
        unpack("", 3, 83, decoded, count);
        strings = decoded;
    }

    public static ComponentSigner initSha1(ComponentSigner signer, String jcaProvider) {
        signer.set(
            new ComponentSigner.Entry(
                strings[0], JceRsaSigner.signerFor(strings[7], jcaProvider)
            )
        );

        signer.set(
            new ComponentSigner.Entry(
                strings[3], JceDsaSigner.signerFor(strings[5], jcaProvider)
            )
        );
        return signer;
    }
    

    public static ComponentSigner initSha1(ComponentSigner signer, Provider provider) {
        signer.set(
            new ComponentSigner.Entry(
                strings[0], JceRsaSigner.signerFor(strings[5], provider)
            )
        );

        signer.set(
            new ComponentSigner.Entry(
                strings[3], JceDsaSigner.signerFor(strings[5], provider)
            )
        );
        return signer;
    }


    public static ComponentSigner initSha256(ComponentSigner signer, String jcaProvider) {
        signer.set(
            new ComponentSigner.Entry(
                strings[6], JceRsaSigner.signerFor(strings[4], jcaProvider)
            )
        );

        signer.set(
            new ComponentSigner.Entry(
                strings[2], JceDsaSigner.signerFor(strings[1], jcaProvider)
            )
        );
        return signer;
    }


    public static ComponentSigner initSha256(ComponentSigner signer, Provider provider) {
        signer.set(
            new ComponentSigner.Entry(
                strings[0], JceRsaSigner.signerFor(strings[1], provider)
            )
        );

        signer.set(
            new ComponentSigner.Entry(
                strings[3], JceDsaSigner.signerFor(strings[1], provider)
            )
        );
        return signer;
    }


    private Signers() {

    }

    // Decodes the length-prefixed chunks of a packed literal into out, starting at count; returns the new count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int[] masks = {28, 82, 102, 121, 104, 63, 35};
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) return count;
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }
}
