package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PrivateKeyView extends AbstractView {

    private static final String FILENAME = decryptToString(xorToChars(""));
    private final byte[] data;
    private static final String[] MESSAGES;

    static {
        String[] strArr = new String[4];
        strArr[0] = decryptToString(xorToChars(""));
        strArr[1] = decryptToString(xorToChars(""));
        strArr[2] = decryptToString(xorToChars(""));
        strArr[3] = decryptToString(xorToChars(""));
        MESSAGES = strArr;
    }

    protected PrivateKeyView(byte[] privateKey) {
        Assert.notNull(privateKey);
        data = privateKey;
        setContentType(MESSAGES[0]);
    }

    public final void render(HttpServletRequest request, HttpServletResponse response) {
        response.reset();
        response.setContentType(getContentType());
        response.setHeader(MESSAGES[3], MESSAGES[2]);
        OutputStream os = null;
        try {
            os = response.getOutputStream();
            os.write(data);
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(data.length);
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[1], e);
            response.reset();
            response.setStatus(500);
        } finally {
            IOTools.close(os);
        }
    }

    // Prepares an encoded constant; a single character gets an extra XOR.
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value XOR key.
    private static String decryptToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
