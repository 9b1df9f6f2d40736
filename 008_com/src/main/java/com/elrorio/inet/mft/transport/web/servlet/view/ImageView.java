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

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public ImageView(byte[] data) {
        this(data, -1, null);
    }

    public ImageView(byte[] data, long lastModified, String eTag) {
        Assert.notNull(data);
        this.data = data;
        this.lastModified = lastModified;
        this.eTag = eTag;
        setContentType(STRINGS[1]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        response.resetBuffer();
        response.setContentType(getContentType());
        setLastModified(lastModified, response);
        setEntityTag(eTag, response);
        if (lastModified != -1 && eTag != null) {
            setCacheHeaders(response);
        }
        OutputStream os = null;
        try {
            os = response.getOutputStream();
            os.write(data);
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(data.length);
        } catch (IOException e) {
            logger.log(Level.WARNING, STRINGS[0], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(os);
        }
    }

    private void setEntityTag(String eTag, HttpServletResponse response) {
        if (eTag != null) {
            response.setHeader(STRINGS[7], eTag);
        }
    }

    private void setLastModified(long lastModified, HttpServletResponse response) {
        if (lastModified != -1) {
            response.setDateHeader(STRINGS[2], lastModified);
        }
    }

    private void setCacheHeaders(HttpServletResponse response) {
        long cacheTime = System.currentTimeMillis();
        response.setDateHeader(STRINGS[5], cacheTime);
        response.setDateHeader(STRINGS[3], cacheTime);
        response.setHeader(STRINGS[4], STRINGS[6]);
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
