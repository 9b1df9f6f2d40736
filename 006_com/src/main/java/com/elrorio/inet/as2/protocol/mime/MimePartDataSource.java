package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class MimePartDataSource implements DataSource {

    private final MimeBodyPart part;
    private static final String MESSAGE;

    // Decodes the message used when writing is attempted.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    MimePartDataSource(MimeBodyPart part) {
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
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(MESSAGE);
    }
}
