package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;

@Internal
public class SftpPermissionDeniedException extends RequestException {

    private String resource;
    private static final String messageFormat = decryptString(
        116,
            decodeChars("")
    );

    public SftpPermissionDeniedException(String resource) {
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, String.format(messageFormat, resource));
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mask = seed;
            int position = index;
            char c = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 54;
                    break;
                case 1:
                    salt = 3;
                    break;
                case 2:
                    salt = 45;
                    break;
                case 3:
                    salt = 49;
                    break;
                case 4:
                    salt = 57;
                    break;
                case 5:
                    salt = 92;
                    break;
                default:
                    salt = 111;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
