package com.elrorio.inet.as2.protocol.mdn;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class PartDataSource implements DataSource {
    private final MimeBodyPart part;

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
            return this.part.getInputStream();
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(unsupportedWriteMessage);
    }

    PartDataSource(MimeBodyPart part) {
        Parameters.assertNotNull(part);
        this.part = part;
    }

    private static final String unsupportedWriteMessage;

    // Decodes the constant message: each character is XORed with the key and a rotating mask.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < chars.length);
        unsupportedWriteMessage = new String(chars).intern();
    }
}
