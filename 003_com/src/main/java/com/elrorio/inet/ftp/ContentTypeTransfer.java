package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.FtpException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * A transfer method that determines the appropriate transfer method to use based on the content type of the file being
 * transfered.
 */
class ContentTypeTransfer extends StreamTransfer {
    final Connection2 connection;

    /**
     * Creates a Transfer method that automatically adjusts how files are transfered based on the file content type.
     *
     * @param connection the connection used for the transfer.
     */
    public ContentTypeTransfer(Connection2 connection) {
        super(connection, 0);
        this.connection = connection;
    }

    /**
     * Transfers the data with the transfer method chosen for the content type of the file.
     *
     * @param in             to transfer.
     * @param out            to transfer.
     * @param fileName       to transfer.
     * @param type           type of transfer.
     * @param prevCopied     count prior to this transfer.
     * @param currentSetSize the number of bytes in this transfer.
     *
     * @return byte count of the transfer.
     * @throws FtpException thrown in-case of any transfer error.
     */
    @Override
    public long transfer(InputStream in, OutputStream out, String fileName, int type, long prevCopied, long currentSetSize)
        throws FtpException {
        return chooseTransfer(fileName).transfer(in, out, fileName, type, prevCopied, currentSetSize);
    }

    /**
     * Determine which transfer method to use based on the content type of the file.
     *
     * @param fileName with extension.
     *
     * @return transfer method to use.
     */
    private StreamTransfer chooseTransfer(String fileName) {
        if ( isTextType(fileName) ) {
            return new ReplacingTransfer(connection);
        } else {
            return new BinaryTransfer(connection);
        }
    }

    /**
     * Determine if the primary content type of the file matches the text type.
     *
     * @param fileName with extension.
     *
     * @return is the file a text type.
     */
    private boolean isTextType(String fileName) {
        String contentType = new MimetypesFileTypeMap().getContentType(fileName);
        try {
            return new MimeType(contentType).getPrimaryType().equals(primaryType);
        } catch ( MimeTypeParseException ex ) {
            return false;
        }
    }

    private static final String primaryType = decodeString(decodeChars(""));

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if ( c.length < 2 ) c[0] ^= 72;
        return c;
    }

    private static String decodeString(char[] c) {
        for ( int i = 0, l = c.length; i < l; i++ ) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 9 : i % 5 == 1 ? 14 : i % 5 == 2 ? 28 : i % 5 == 3 ? 97 : 72));
        }
        return (new String(c)).intern();
    }
}
