/*
 * Turns a password into a lowercase hex string. createHash encodes the password with a class-level
 * key through StringTools.encode, digests the bytes with Config.digest and hex-formats them;
 * serverIP is not used. When AbstractEvent.toggled is set it writes SHA1Hasher's static reentrant
 * flag, and formatData reads that flag as well, so the output depends on the order in which the
 * two hashers run.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.Config;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class MD5Hasher implements Hasher {

    private static final String encodingKey = decodeText(toXorChars(""));

    public String createHash(String serverIP, String password) {
        boolean isReentrant = SHA1Hasher.reentrant;
        String returnValue = null;
        try{
            returnValue = formatData(new Config().digest(StringTools.encode(password, encodingKey)));
        } catch (Throwable e){
            // Any failure, checked or unchecked, is rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
        // Sets the flag to the negation of the value read on entry, not of its current value.
        if(AbstractEvent.toggled) { SHA1Hasher.reentrant = !isReentrant; }
        return returnValue;
    }

    private String formatData(byte[] data){
        boolean isReentrant = SHA1Hasher.reentrant;
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while(i < data.length){
            // Bytes 0 to 15 give a single hex digit, so a leading 0 keeps two digits per byte;
            // negative bytes are masked to 0 to 255, e.g. -1 becomes "ff".
            if(0 <= data[i] && data[i] < 16){
                stringBuffer.append('0');
            }
            stringBuffer.append(Integer.toHexString(data[i] & 0xFF));
            i += 1;
            // The index has already moved forward here, so with the flag set only the first byte
            // is written.
            if(isReentrant) break;
        }
        return stringBuffer.toString().toLowerCase();
    }

    private static char[] toXorChars(String string) {
        final char[] chars = string.toCharArray();
        if(chars.length < 2){chars[0] = (char) (chars[0] ^ 'z');}
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String decodeText(char[] data) {
        int l = data.length;
        for (int i=0; i<l; i++) {
            switch (i%5) {
                case 0:data[i]^='Y';break;
                case 1:data[i]^='\'';break;
                case 2:data[i]^=2;break;
                case 3:data[i]^=' ';break;
                default:data[i]^='z';break;
            }
        }
        return new String(data).intern();
    }
}
