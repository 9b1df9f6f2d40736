package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;

/**
 * Thrown when an operation cannot be performed because of permission restrictions.
 *
 */
public class SftpPermissionDeniedException extends RequestException {

    private String resource;

    private static final String PREFIX;

    static {
        PREFIX = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public SftpPermissionDeniedException(String resource) {
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, PREFIX + resource);
        this.resource = resource;
    }

    /**
     * Returns the resource that was not accessible.
     *
     * @return resource
     */
    public String getResource() {
        return resource;
    }
}
