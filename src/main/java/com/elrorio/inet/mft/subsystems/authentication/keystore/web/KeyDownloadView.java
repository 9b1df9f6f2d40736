package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class KeyDownloadView extends AbstractView {

    private final static String cookieName = decodeString(decodeChars(""));

    private final static String fileName = decodeString(decodeChars(""));

    private final byte[] content;

    private final static int COOKIE_MAX_AGE = 30;

    private final static String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    protected KeyDownloadView(byte[] content) {
        Assert.notNull(content);

        this.content = content;

        setContentType(messages[0]);
    }

    public final void render(HttpServletRequest request, HttpServletResponse response) {

        response.reset();

        response.setContentType(getContentType());
        response.setHeader(messages[1], messages[2]);

        addDownloadCookie(request, response);

        OutputStream os = null;
        try {

            os = response.getOutputStream();
            os.write(content);

            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(content.length);

        } catch (Exception e) {

            logger.log(Level.WARNING, messages[3], e);

            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

        } finally {
            IOTools.close(os);
        }
    }

    private void addDownloadCookie(HttpServletRequest request, HttpServletResponse response) {

        Cookie cookie = new Cookie(cookieName, request.getParameter(cookieName));
        cookie.setMaxAge(COOKIE_MAX_AGE);

        response.addCookie(cookie);
    }

    // XORs each char with a key that cycles through five values
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x13;
        return chars;
    }
}
