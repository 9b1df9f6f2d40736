package com.elrorio.inet.as2.protocol.mdn;

import com.elrorio.util.Parameters;
import com.elrorio.util.Streams;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class PartDataSource implements DataSource {

    //<editor-fold desc="Static fields">
    private static final String OUTPUT_STREAM_ERROR;
    //</editor-fold>

    //<editor-fold desc="Fields">
    private final MimeBodyPart part;
    //</editor-fold>

    // Decodes the XOR-encoded message text.
    static {
        char[] chars = "".toCharArray();
        int[] masks = {16, 36, 3, 115, 27, 44, 101};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (95 ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        OUTPUT_STREAM_ERROR = new String(chars).intern();
    }

    PartDataSource(MimeBodyPart part) {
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
        try {
            return part.getInputStream();
        } catch (Exception e) {
            throw Streams.wrap(e);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(OUTPUT_STREAM_ERROR);
    }
}
