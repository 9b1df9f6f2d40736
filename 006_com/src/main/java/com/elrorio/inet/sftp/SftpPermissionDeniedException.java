/*
 * Exception thrown for an SFTP request refused with the protocol's permission-denied status; it
 * passes that status code and a message naming the resource to RequestException, and keeps the
 * resource so callers can read it back through getResource.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class SftpPermissionDeniedException extends RequestException {

    private String resource;

    /**
     * Format string with one argument, the resource; the static block below builds it once when
     * the class loads and interns it.
     */
    private final static String messageFormat;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is XORed with 29 and a rotating 7-entry key
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 36;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ key));
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }

    public SftpPermissionDeniedException(String resource) {
        // messageFormat is ready by this point because the static block runs before any
        // constructor.
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, String.format(messageFormat, resource));
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}
