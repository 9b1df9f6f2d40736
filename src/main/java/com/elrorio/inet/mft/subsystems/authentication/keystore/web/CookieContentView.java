package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the content from the specified byte array to the response and sets a cookie on the response
 */
class CookieContentView extends AbstractView {

    private static final String label = decodeString(toCharBuffer(""));
    private static final String cookieName = decodeString(toCharBuffer(""));
    private static final int cookieMaxAge = 30;
    private final byte[] content;

    private static final String[] strings = new String[] {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

    protected CookieContentView(byte[] content) {
        Assert.notNull(content);
        this.content = content;
        setContentType(strings[0]);
    }

    public final void render(HttpServletRequest req, HttpServletResponse resp) {
        resp.reset();
        resp.setContentType(getContentType());
        resp.setHeader(strings[2], strings[3]);
        addCookie(req, resp);
        OutputStream outputStream = null;
        try {
            outputStream = resp.getOutputStream();
            outputStream.write(content);
            resp.setStatus(HttpServletResponse.SC_OK);
            resp.setContentLength(content.length);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
            resp.reset();
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(outputStream);
        }
    }

    /**
     * Puts cookie to the response
     *
     * @param req request
     * @param resp response
     */
    private void addCookie(HttpServletRequest req, HttpServletResponse resp) {
        Cookie cookie = new Cookie(cookieName, req.getParameter(cookieName));
        // Seconds
        cookie.setMaxAge(cookieMaxAge);
        resp.addCookie(cookie);
    }

    /**
     * Applies the first XOR stage to single-character input.
     */
    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)('n' ^ chars[0]);
        }
        return chars;
    }

    /**
     * Decodes the characters with a rotating five-value XOR key.
     */
    private static String decodeString(char[] chars) {
        char[] ac = chars;
        int i = chars.length;
        char[] decodedChars = ac;
        for (int j = 0; j < i; j++) {
            char[] unobfChars = ac;
            int k = j;
            char char0 = unobfChars[k];
            int m = 0;
            switch (j % 5) {
                case 0:
                    m = 'f';
                    break;

                case 1:
                    m = 'u';
                    break;

                case 2:
                    m = 'h';
                    break;

                case 3:
                    m = 'd';
                    break;

                default:
                    m = 'n';
                    break;
            }
            unobfChars[k] = (char)(char0 ^ m);
        }
        return new String(decodedChars).intern();
    }
}
