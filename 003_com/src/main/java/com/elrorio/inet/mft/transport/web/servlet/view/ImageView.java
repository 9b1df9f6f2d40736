package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageView extends AbstractView {

    private final byte[] data;
    private final long lastModified;
    private final String eTag;

    private static final String[] headerNames = new String[]{
            xorToString(""),
            xorToString(""),
            xorToString(""),
            xorToString(""),
    };

    public ImageView(byte[] data) {
        this(data, -1L, null);
    }

    public ImageView(byte[] data, long lastModified, String eTag) {
        Assert.notNull(data);
        this.data = data;
        this.lastModified = lastModified;
        this.eTag = eTag;
        setContentType(headerNames[3]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        response.resetBuffer();
        response.setContentType(getContentType());
        if (lastModified != -1) {
            response.setDateHeader(headerNames[2], lastModified);
        }
        if (eTag != null) {
            response.setHeader(headerNames[1], "" + eTag + "");
        }
        OutputStream outputStream = null;
        try {
            outputStream = response.getOutputStream();
            outputStream.write(data);
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(data.length);
        } catch (IOException e) {
            logger.log(Level.WARNING, headerNames[0], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(outputStream);
        }
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '%';
                    break;
                case 1:
                    chars[i] ^= '\u0012';
                    break;
                case 2:
                    chars[i] ^= '[';
                    break;
                case 3:
                    chars[i] ^= 'X';
                    break;
                case 4:
                    chars[i] ^= 0x7f;
                    break;
            }
        }
        return chars;
    }

}
