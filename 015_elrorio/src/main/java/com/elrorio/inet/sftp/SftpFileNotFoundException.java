package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.NotObfuscated;

/**
 * Thrown when an SFTP file can't be found on the remote host.
 */
@NotObfuscated
public class SftpFileNotFoundException extends RequestException {

    /**
     * filename or path not found
     */
    private String filename;

    /**
     * Construct a new SftpFileNotFoundException with supplied filename.
     *
     * @param filename a filename
     */
    public SftpFileNotFoundException(String filename) {
        super(StatusCode.SSH_FX_NO_SUCH_FILE.code, strings);

        this.filename = filename;
    }

    /**
     * Returns the filename for this SftpFileNotFoundException.
     *
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

    private static final String strings = decode("");

    // XOR-decodes the message
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
