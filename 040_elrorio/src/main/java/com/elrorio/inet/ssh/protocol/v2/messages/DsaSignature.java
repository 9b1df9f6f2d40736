package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Hex;
import com.elrorio.util.Checks;

public class DsaSignature extends Signature {

    public final byte[] blob;

    public DsaSignature(byte[] blob) {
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
                    (15 ^ ((index % 7 == 0) ? 67 : (index % 7 == 1) ? 4 : (index % 7 == 2) ? 95 : (index % 7 == 3) ? 99 : (index % 7 == 4) ? 86 : (index % 7 == 5) ? 90 : 15)));
        }
        prefix = new String(charArray).intern();
    }
}
