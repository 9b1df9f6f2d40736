package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;

/**
 * Can be thrown in case file given is not found on server.
 */
@Internal
public class SftpFileNotFoundException extends RequestException {

    private String filename;
    private static final String message = decryptString(
        65,
            decodeChars("")
    );

    public SftpFileNotFoundException(String filename) {
        super(StatusCode.SSH_FX_NO_SUCH_FILE.code, message);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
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
                    salt = 2;
                    break;
                case 1:
                    salt = 74;
                    break;
                case 2:
                    salt = 3;
                    break;
                case 3:
                    salt = 26;
                    break;
                case 4:
                    salt = 107;
                    break;
                case 5:
                    salt = 84;
                    break;
                default:
                    salt = 107;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
