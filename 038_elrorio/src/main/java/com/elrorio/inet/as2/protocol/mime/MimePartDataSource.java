package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class MimePartDataSource implements DataSource {
    private static final String writeNotAllowedMessage;

    // decodes the error message constant
    static {
        char[] tempCharArray = "".toCharArray();
        int tempKey = 23;
        int tempStart = 0;
        do {
            char aChar = tempCharArray[tempStart];
            tempCharArray[tempStart] = (char) (aChar ^
                    (tempStart % 7 == 5 ? 62 :
                    (tempStart % 7 == 6 ? 99 :
                    (tempStart % 7 == 4 ? 36 :
                    (tempStart % 7 == 3 ? 96 :
                    (tempStart % 7 == 2 ? 19 :
                    (tempStart % 7 == 1 ? 26 : 58))))))
                    ^ tempKey);
        } while (tempCharArray.length > ++tempStart);
        writeNotAllowedMessage = String.valueOf(tempCharArray).intern();
    }

    private final MimeBodyPart part;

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
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(writeNotAllowedMessage);
    }
}
