/*
 * Turns a password into lowercase hex. createHash digests the password's UTF-8 bytes with
 * Md5Digest, and formatData writes each byte as two hex digits. The array from
 * SHA512Hasher.getStrings decides whether formatData stops early.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.Md5Digest;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ApplicationMarker
public class MD5Hasher implements Hasher {

    @Override
    public String createHash(String salt, String plainTextPassword) {
        try {
            Md5Digest md5 = new Md5Digest();
            byte[] digest = md5.digest(plainTextPassword.getBytes(StandardCharsets.UTF_8));
            return formatData(digest);
        } catch (Throwable throwable) {
            // Any failure, an Error included, is rethrown as an unchecked RuntimeException that
            // carries the original as its cause.
            throw new RuntimeException(throwable);
        }
    }

    private String formatData(byte[] bData) {
        StringBuffer ret = new StringBuffer();
        String[] check = SHA512Hasher.getStrings();
        for (int i = 0; i < bData.length; i++) {
            // Bytes 0 to 15 give one hex digit, so a '0' is added first: 10 becomes 0a. Negative
            // bytes mask to 128-255 and already give two digits.
            if (0 <= bData[i] && bData[i] < 0x10) {
                ret.append('0');
            }
            ret.append(Integer.toHexString(0xFF & bData[i]));

            // stops after the first byte once the shared state array has been cleared
            if (check == null) {
                break;
            }
        }
        return ret.toString().toLowerCase(Locale.ENGLISH);
    }

}
