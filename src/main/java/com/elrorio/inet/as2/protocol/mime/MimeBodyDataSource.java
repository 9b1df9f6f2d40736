package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class MimeBodyDataSource implements DataSource {

    private final MimeBodyPart part;

    private static final String writeErrorMessage;

    static {
        writeErrorMessage = decode("");
    }

    private MimeBodyDataSource(MimeBodyPart part) {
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
        throw new IOException(writeErrorMessage);
    }

    MimeBodyDataSource(MimeBodyPart part, ConstructorMarker marker) {
        this(part);
    }

    // Each char is XOR-masked with a fixed key and a rotating mask.
    private static String decode(String encoded) {
        int[] masks = {56, 65, 65, 51, 19, 78, 26};
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (76 ^ masks[j % 7]));
        }
        return new String(chars).intern();
    }

}
