package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.Experimental;

@Experimental
public class SftpFileNotFoundException extends RequestException {

    private static final String defaultMessage;
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0: mask = 10; break;
            case 1: mask = 89; break;
            case 2: mask = 24; break;
            case 3: mask = 116; break;
            case 4: mask = 79; break;
            case 5: mask = 53; break;
            default: mask = 122;
            }
            chars[index] = (char) (chars[index] ^ (125 ^ mask));
        }
        defaultMessage = new String(chars).intern();
    }

    private String filename;

    public SftpFileNotFoundException(String filename) {
        super(StatusCode.SSH_FX_NO_SUCH_FILE.code, defaultMessage);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

}
