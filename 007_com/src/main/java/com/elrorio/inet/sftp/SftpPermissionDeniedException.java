/*
 * Exception for an SFTP permission-denied status. It passes the SSH_FX_PERMISSION_DENIED status
 * code to RequestException along with a message made by formatting the resource name into a
 * class-wide format string. It keeps the resource so callers can read it back through getResource.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.ClassMarker;

@ClassMarker
public class SftpPermissionDeniedException extends RequestException {
    private String resource;

    /**
     * The message uses messageFormat, which the static block sets when the class loads, before any
     * constructor can run.
     */
    public SftpPermissionDeniedException(String resource) {
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, String.format(messageFormat, resource));
        
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    private static final String messageFormat;

    // decodes the obfuscated message format
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The key for each character is 73 XORed with one of seven masks picked by index
            // modulo 7, so the masks repeat every seven characters; for example, index 9 gives 9 %
            // 7 = 2 and mask 86.
            switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[index] ^= 73 ^ mask;
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }

}
