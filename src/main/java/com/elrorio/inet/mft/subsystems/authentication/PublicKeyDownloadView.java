package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PublicKeyDownloadView extends AbstractView {

    private static final String contentLabel;
    private final byte[] content;
    private static final String[] stringTable;

    protected PublicKeyDownloadView(byte[] content) {
        Assert.notNull(content);
        this.content = content;
        setContentType(stringTable[3]);
    }

    @Override
    public final void render(HttpServletRequest request, HttpServletResponse response) {
        response.reset();

        response.setContentType(getContentType());
        response.setHeader(stringTable[0], stringTable[2]);
        OutputStream output = null;

        try {
            output = response.getOutputStream();
            output.write(content);

            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(content.length);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[1], e);

            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(output);
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] toXor = value.toCharArray();

        if (toXor.length < 2) {
            toXor[0] ^= 0x38;
        }

        return toXor;
    }

    private static String xorToString(char[] toXor) {
        for (int i = 0, size = toXor.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 56;
                    break;
            }
            toXor[i] ^= key;
        }

        return new String(toXor).intern();
    }

    static {
        String[] strings = new String[4];
        contentLabel = xorToString(toXorChars(""));
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
        strings[3] = xorToString(toXorChars(""));
        stringTable = strings;
    }
}
