package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class MimeBodyPartDataSource implements DataSource {

    private static final String writeErrorMessage;

    // Decodes the message used when writing is attempted.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (41 ^ mask));
            index++;
        } while (index < chars.length);
        writeErrorMessage = new String(chars).intern();
    }

    private final MimeBodyPart part;

    MimeBodyPartDataSource(MimeBodyPart part) {
        Parameters.assertNotNull(part);
        this.part = part;
    }

    @Override
    public boolean writeAllowed() {
        return false;
    }

    @Override
    public boolean readAllowed() {
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return part.getInputStream();
        } catch (Exception cause) {
            throw IoUtils.asIOException(cause);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(writeErrorMessage);
    }

}
