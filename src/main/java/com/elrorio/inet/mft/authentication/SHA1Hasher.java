/*
 * Hashes the UTF-8 bytes of the password with SHA-1 into 40 lowercase hex digits, ignoring the
 * login, and rethrows any failure as an unchecked exception.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.crypto.SHA1;
import com.elrorio.util.StringTools;

public class SHA1Hasher implements Hasher {

    public String createHash(String login, String password) {
        try {
            return formatData(new SHA1().compute(StringTools.encode(password, "UTF-8")));
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private String formatData(byte[] buffer) {
        StringBuffer strHash = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            int value = buffer[i];
            // Bytes 0 to 15 need a leading zero to give two digits, e.g. 10 gives "0a"; negative
            // bytes, masked with 0xFF, already give two, e.g. -1 gives "ff".
            if ((0 <= value) && (value < 16)) {
                strHash.append('0');
            }
            strHash.append(Integer.toHexString(value & 0xFF));
        }
        return strHash.toString().toLowerCase();
    }
}
