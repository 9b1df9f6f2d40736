package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

class MimeTypeRouter extends TransferTask {
    final FtpClient3 owner;
    private static final String TEXT_TYPE = z(z(""));

    private MimeTypeRouter(FtpClient3 owner) {
        super(owner, 0, null);
        this.owner = owner;
    }

    @Override
    public long transfer(InputStream input, OutputStream output, String key, int mode, long offset, long length) throws NetworkException {
        return this.selectStrategy(key).transfer(input, output, key, mode, offset, length);
    }

    private TransferTask selectStrategy(String value) {
        return this.isText(value) ? new LineEndingStreamCopier(this.owner, null) : new BinaryStreamCopier(this.owner, null);
    }

    private boolean isText(String id) {
        MimetypesFileTypeMap fileMap = new MimetypesFileTypeMap();
        String mime = fileMap.getContentType(id);

        try {
            MimeType m = new MimeType(mime);
            return m.getPrimaryType().equals(TEXT_TYPE);
        } catch (MimeTypeParseException e) {
            return false;
        }
    }

    MimeTypeRouter(FtpClient3 owner, ClientHelper helper) {
        this(owner);
    }

    // Reverses the encoding of the string constants.
    private static char[] z(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 89;
        }

        return chars;
    }

    private static String z(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            short key;

            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 89;
            }

            chars[i] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }
}
