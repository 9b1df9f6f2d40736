package com.elrorio.inet.as2.protocol.a;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

/**
 * {@link DataSource} exposing a MIME body part's content as a read-only stream.
 */
class PartDataSource implements DataSource {

    private final MimeBodyPart part;
    private static final String WRITE_DENIED_MESSAGE;

    static {
        char[] chars = "".toCharArray();
        int key = 22;
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        WRITE_DENIED_MESSAGE = new String(chars).intern();
    }

    private PartDataSource(MimeBodyPart part) {
        Parameters.assertNotNull(part);
        this.part = part;
    }

    public boolean writeAllowed() {
        return false;
    }

    public boolean readAllowed() {
        return true;
    }

    public InputStream getInputStream() throws IOException {
        InputStream inputStream;

        try {
            inputStream = this.part.getInputStream();
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }

        return inputStream;
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(WRITE_DENIED_MESSAGE);
    }

    PartDataSource(MimeBodyPart part, ConverterAccess access) {
        this(part);
    }
}
