package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides plain text rendering.
 */
public class PlainTextView extends AbstractView {
    private static final String[] strings = new String[] {
        PlainTextView.decodeString(encodeChars("")),
        PlainTextView.decodeString(encodeChars(""))
    };

    private final String data;

    // -- init --

    /**
     * Creates <code>PlainTextView</code> instance backed with the specified content.
     *
     * @param data - content to be rendered
     */
    public PlainTextView(String data) {
        Assert.notNull(data);
        this.data = data;
        setContentType(strings[0]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());

        PrintWriter writer = null;

        try {
            writer = response.getWriter();

            writer.write(data);

            response.setContentLength(data.length());
        } catch (IOException e) {
            logger.log(Level.WARNING,
                         strings[1],
                     e);

            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(writer);
        }
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++, l = chars.length) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x21);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x53);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x40);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x3a);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x45);
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        // strings shorter than two characters carry an extra mask on their first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x45);
        }
        return chars;
    }
}
