package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Hex;
import com.elrorio.util.Checks;

public class RsaSignature extends Signature {

    public final byte[] blob;

    public RsaSignature(byte[] blob) {
        Checks.notNull(blob);
        this.blob = blob;
    }

    @Override
    public String toString() {
        return prefix + Hex.encode(blob) + '}';
    }

    private static final String prefix;

    // decodes the toString prefix
    static {
        char[] charArray = "".toCharArray();
        for (int index = 0; index < charArray.length; index++) {
            charArray[index] = (char) (charArray[index] ^
                    (6 ^ ((index % 7 == 0) ? 104 : (index % 7 == 1) ? 65 : (index % 7 == 2) ? 120 : (index % 7 == 3) ? 12 : (index % 7 == 4) ? 125 : (index % 7 == 5) ? 77 : 116)));
        }
        prefix = new String(charArray).intern();
    }
}
