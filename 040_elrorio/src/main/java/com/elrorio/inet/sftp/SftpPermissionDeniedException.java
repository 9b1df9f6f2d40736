package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.Experimental;

@Experimental
public class SftpPermissionDeniedException extends RequestException {

    private static final String messageFormat;
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0: mask = 93; break;
            case 1: mask = 76; break;
            case 2: mask = 26; break;
            case 3: mask = 96; break;
            case 4: mask = 41; break;
            case 5: mask = 10; break;
            default: mask = 112;
            }
            chars[index] = (char) (chars[index] ^ (69 ^ mask));
        }
        messageFormat = new String(chars).intern();
    }

    private String resource;

    public SftpPermissionDeniedException(String resource) {
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, String.format(messageFormat, resource));
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}
