package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageView extends AbstractView {
    private static final String[] headers;
    private final long lastModified;
    private final byte[] data;
    private final String eTag;

    static {
        headers = new String[8];
        headers[0] = unscramble(toScrambledChars(""));
        headers[1] = unscramble(toScrambledChars(""));
        headers[2] = unscramble(toScrambledChars(""));
        headers[3] = unscramble(toScrambledChars(""));
        headers[4] = unscramble(toScrambledChars(""));
        headers[5] = unscramble(toScrambledChars(""));
        headers[6] = unscramble(toScrambledChars(""));
        headers[7] = unscramble(toScrambledChars(""));
    }
    public ImageView(byte[] bytes) {
        this(bytes, -1L, null);
    }

    public ImageView(byte[] bytes, long l, String s) {
        Assert.notNull(bytes);
        data = bytes;
        lastModified = l;
        eTag = s;
        setContentType(headers[2]);
    }

    public void render(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        httpservletresponse.resetBuffer();
        httpservletresponse.setContentType(getContentType());
        setLastModified(lastModified, httpservletresponse);
        setEntityTag(eTag, httpservletresponse);
        if(lastModified != -1L && eTag != null)
            setCacheHeaders(httpservletresponse);
        OutputStream outputstream = null;
        try {
            outputstream = httpservletresponse.getOutputStream();
            outputstream.write(data);
            httpservletresponse.setStatus(200);
            httpservletresponse.setContentLength(data.length);
        } catch (IOException e) {
            logger.log(Level.WARNING, headers[1], e);
            httpservletresponse.reset();
            httpservletresponse.setStatus(500);

        } finally {
            IOTools.close(outputstream);
        }
    }

    private void setEntityTag(String s, HttpServletResponse httpservletresponse) {
        if(s != null)
            httpservletresponse.setHeader(headers[0], s);
    }

    private void setLastModified(long l, HttpServletResponse httpservletresponse) {
        if(l != -1L)
            httpservletresponse.setDateHeader(headers[7], l);
    }

    private void setCacheHeaders(HttpServletResponse httpservletresponse) {
        long l = System.currentTimeMillis();
        httpservletresponse.setDateHeader(headers[5], l);
        httpservletresponse.setDateHeader(headers[4], l);
        httpservletresponse.setHeader(headers[6], headers[3]);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length< 2) {
            int i = 0;
            char c = chars[i];
            int j = '\035';
            int k = c^ j;
            chars[i] = (char)k;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int i = chars.length;
        char[] result = chars;
        int j = 0;
        while(i > j) {
            char[] target = result;
            int k = j;
            char c = target[k];
            int l = j%5;
            int key = '\035';
            switch (l) {
                case 0:
                    key = '\177';
                    break;

                case 1:
                    key = '#';
                    break;

                case 2:
                    key = 'm';
                    break;

                case 3:
                    key = 'B';
                    break;
            }
            int mask = key;
            int code = c;
            int xored = code^ mask;
            char decoded = (char)xored;
            target[k] = decoded;
            j++;
            i = result.length;
        }
        String s = new String(result);
        String interned = s.intern();
        return interned;
    }
}
