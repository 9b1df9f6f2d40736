package com.elrorio.inet.transfer2;

import com.elrorio.inet.ftp.FtpException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

class ContentTypeTransfer extends AbstractTransfer {
    final FtpSession session;
    private static final String primaryType;

    public ContentTypeTransfer(FtpSession session) {
        super(session, 0);
        this.session = session;
    }

    /**
     * Selects appropriate transfer to use based on the file name and performs the transfer with it
     *
     * @param ins               input stream for reading data (source)
     * @param outs              output stream for writing data (destination)
     * @param fileName          name of the file being transferred
     * @param transferDirection direction of the transfer
     * @param totalFileSize     total file size
     * @param alreadyRead       number of bytes already read (in case of REST)
     * @return number of transferred bytes
     * @throws FtpException
     */
    @Override
    public long transfer(InputStream ins, OutputStream outs, String fileName, int transferDirection, long totalFileSize, long alreadyRead) throws FtpException {
        return selectTransfer(fileName).transfer(ins, outs, fileName, transferDirection, totalFileSize, alreadyRead);
    }

    /**
     * Selects transfer to use based on file name
     *
     * @param fileName file name
     * @return LineEndingTransfer for text files and BinaryTransfer for everything else
     */
    private AbstractTransfer selectTransfer(String fileName) {
        return isText(fileName) ? new LineEndingTransfer(session) : new BinaryTransfer(session);
    }

    /**
     * Checks if given file is text or binary
     *
     * @param fileName file name
     * @return true if text, false otherwise
     */
    private boolean isText(String fileName) {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String contentType = map.getContentType(fileName);
        boolean txt;
        try {
            txt = new MimeType(contentType).getPrimaryType().equals(primaryType);
        } catch (MimeTypeParseException e) {
            txt = false;
        }
        return txt;
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        int length = chars.length;
        while (length > i) {
            chars[i] ^= (char) (new char[]{'4', 'S', '&', 'g', '\026'}[i % 5]);
            ++i;
        }
        primaryType = new String(chars).intern();
    }
}
