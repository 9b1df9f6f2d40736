package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlainTextView extends AbstractView {

    private final String data;

    private static final String[] messages = new String[] {
            xorToString(""),
            xorToString(""),
    };

    public PlainTextView(String data) {
        Assert.notNull(data);
        this.data = data;
        setContentType(messages[0]);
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
            logger.log(Level.WARNING, messages[1], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(writer);
        }
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u0014';
                    break;
                case 1:
                    chars[i] ^= '\u007f';
                    break;
                case 2:
                    chars[i] ^= 'e';
                    break;
                case 3:
                    chars[i] ^= '\u0006';
                    break;
                case 4:
                    chars[i] ^= 's';
                    break;
            }
        }
        return chars;
    }

}
