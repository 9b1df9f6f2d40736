/*
 * Produces a lowercase hex string from the Sha1Digest digest of the key-encoded password and
 * ignores serverIP. It owns the public static reentrant flag that MD5Hasher also reads and may
 * flip. When that flag was set on entry, it flips AbstractEvent.toggled, so the two hashers share
 * state across calls.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.Sha1Digest;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class SHA1Hasher implements Hasher {

    /**
     * A static, unsynchronized flag read by the createHash and formatData methods of both hashers.
     */
    public static boolean reentrant = false;
    private static final String encodingKey = decodeText(toXorChars(""));

    public String createHash(String serverIP, String password) {
        boolean isReentrant = reentrant;
        String returnValue = null;
        try {
            returnValue = formatData(new Sha1Digest().digest(StringTools.encode(password,encodingKey)));
        } catch(Throwable e){
            throw new RuntimeException(e);
        }
        // Tests the value captured on entry rather than the current flag.
        if(isReentrant) { AbstractEvent.toggled = !AbstractEvent.toggled; }
        return returnValue;
    }

    private String formatData(byte[] data){
        boolean isReentrant = reentrant;
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while(i < data.length){
            if(0 <= data[i] && data[i] < 16){
                stringBuffer.append('0');
            }
            // Masking with 255 maps negative bytes to 128 to 255 before hex conversion, e.g. byte
            // -16 gives "f0".
            stringBuffer.append(Integer.toHexString(data[i] & 255));
            // This check comes before the increment, so with the flag set the loop stops after the
            // first byte.
            if(isReentrant) break;
            i += 1;
        }
        return stringBuffer.toString().toLowerCase();
    }

    private static char[] toXorChars(String string) {
        final char[] chars = string.toCharArray();
        if(chars.length < 2){chars[0] = (char) (chars[0] ^ '{');}
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String decodeText(char[] data) {
        // Each character is XORed with the key character at its index modulo 5, and the result is
        // interned.
        int l = data.length;
        for (int i=0; i<l; i++) {
            switch (i%5) {
                case 0:data[i]^=']';break;
                case 1:data[i]^=21;break;
                case 2:data[i]^='.';break;
                case 3:data[i]^=4;break;
                default:data[i]^='{';break;
            }
        }
        return new String(data).intern();
    }
}
