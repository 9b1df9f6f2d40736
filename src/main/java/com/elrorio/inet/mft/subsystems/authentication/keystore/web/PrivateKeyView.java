package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PrivateKeyView extends AbstractView {

    private static final String FILENAME;
    private final byte[] data;
    private static final String[] stringTable;

    static {
        String[] table = new String[4];
        FILENAME = PrivateKeyView.decodeString(PrivateKeyView.encodeChars(""));
        table[0] = PrivateKeyView.decodeString(PrivateKeyView.encodeChars(""));
        table[1] = PrivateKeyView.decodeString(PrivateKeyView.encodeChars(""));
        table[2] = PrivateKeyView.decodeString(PrivateKeyView.encodeChars(""));
        table[3] = PrivateKeyView.decodeString(PrivateKeyView.encodeChars(""));
        stringTable = table;
    }

    protected PrivateKeyView(byte[] data) {
        Assert.notNull(data);
        this.data = data;
        setContentType(stringTable[3]);
    }

    public final void render(HttpServletRequest request, HttpServletResponse response) {
        response.reset();
        response.setContentType(getContentType());
        response.setHeader(stringTable[2], stringTable[1]);

        OutputStream out = null;
        try {
            out = response.getOutputStream();
            out.write(data);
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(data.length);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[0], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(out);
        }
    }

    // First step of the string literal decoding: single-character input is pre-XORed
    private static char[] encodeChars(String object) {
        char[] string = object.toCharArray();

        if (string.length < 2) {
            string[0] ^= 0x6f;
        }

        return string;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] string) {
        char c = '!';
        int length = string.length;

        for (int i = 0; i < length; length = string.length
                ) {
            switch (i % 5) {
                case 0:
                    c = '!';
                    break;
                case 1:
                    c = '6';
                    break;
                case 2:
                    c = 'a';
                    break;
                case 3:
                    c = '7';
                    break;
                case 4:
                    c = 'o';
            }

            string[i] ^= c;
            i++;
        }

        return new String(string).intern();
    }
}
