package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.PublicApi;

/**
 * Thrown when a file operation cannot be performed because the file
 * was not found on the remote host.
 */
@PublicApi
public class SftpFileNotFoundException extends RequestException {

    private String filename;
    private static final String defaultMessage;

    public SftpFileNotFoundException(String filename) {
        super(StatusCode.SSH_FX_NO_SUCH_FILE.code, defaultMessage);
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] charArray = chars;
        int key = 55;
        int index = 0;
        while (true) {
            if (length <= index) break;
            char current = charArray[index];
            charArray[index] = (char)(current ^ (key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? '\u0016' : 'o') : 'R') : 'u') : 'J') : 'i') : 's')));
            ++index;
        }
        defaultMessage = new String(chars).intern();
    }
}
