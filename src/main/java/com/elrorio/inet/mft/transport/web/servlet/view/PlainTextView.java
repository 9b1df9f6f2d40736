package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes a fixed string response. Sets {@link javax.servlet.http.HttpServletResponse#SC_OK} if data is successfully send
 * to client, and sets {@link javax.servlet.http.HttpServletResponse#SC_INTERNAL_SERVER_ERROR} otherwise.
 *
 */
public class PlainTextView extends AbstractView {

    /**
     * String to write as HTTP content.
     */
    private final String data;

    private static final String[] viewStrings = {decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};

    /**
     * Constructs a view that sends some fixed data.
     * @param data   string to deliver as HTTP content
     */
    public PlainTextView(String data) {
        Assert.notNull(data);
        this.data = data;
        setContentType(viewStrings[0]);
    }

    /**
     * Writes the string to response, sets proper headers.
     *
     * @param request  servlet request
     * @param response servlet response
     */
    public void render(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());
        PrintWriter writer = null;
        try {
            writer = response.getWriter();
            writer.write(data);
            response.setContentLength(data.length());
        } catch (IOException ex) {
            logger.log(Level.WARNING, viewStrings[1], ex);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(writer);
        }
    }

    // Converts to characters; a string shorter than two characters gets its first character XOR-ed once more
    private static char[] toCharBuffer(String string) {
        char[] buf = string.toCharArray();
        if (buf.length < 2) buf[0] ^= 110;
        return buf;
    }

    // Decodes a string XOR-ed with a repeating key of five values
    private static String decodeString(char[] str) {
        for (int i = 0, size = str.length; i < size; i++) {
            switch (i%5) {
                case 0: str[i] ^= 69;
                    break;
                case 1: str[i] ^= 27;
                    break;
                case 2: str[i] ^= 65;
                    break;
                case 3: str[i] ^= 41;
                    break;
                default: str[i] ^= (33 ^ 79);
                    break;
            }
        }
        return new String(str).intern();
    }
}
