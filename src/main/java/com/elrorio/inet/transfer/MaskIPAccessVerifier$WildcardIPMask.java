package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.Wildcard;

@SuppressObfuscation
@SuppressWarnings("UnusedDeclaration")
public class MaskIPAccessVerifier$WildcardIPMask implements MaskIPAccessVerifier$IPMask {

    public static final String ANY_HOST_MASK_V4 = decode(prepare(""));
    public static final String ANY_HOST_MASK_V6 = decode(prepare(""));
    private String mask;
    private Wildcard wildcard;

    public MaskIPAccessVerifier$WildcardIPMask(String mask) {
        Assert.notNull(mask);
        this.mask = mask;
        wildcard = new Wildcard(mask);
    }

    public MaskIPAccessVerifier$WildcardIPMask() {
        this(ANY_HOST_MASK_V4);
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        Assert.notNull(mask);
        this.mask = mask;
        wildcard = new Wildcard(mask);
    }

    public boolean matches(String host) {
        return wildcard.matches(host);
    }

    @Override
    public String toString() {
        return strings[1] + mask + '\'' + strings[0] + wildcard + '}';
    }

    private static final String strings[] = new String[] {
        decode(prepare("")),
        decode(prepare(""))
    };

    private static char[] prepare(String s) {
        char ca[] = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 0x67;
        return ca;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 3; break;
                case 2: key = 47; break;
                case 3: key = 80; break;
                default: key = 103; break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }
}
