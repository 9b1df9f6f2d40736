package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageView implements View {

    protected static final String DATE_HEADER;
    protected static final String EXPIRES_HEADER;
    protected static final String CACHE_CONTROL_HEADER;
    protected static final String ENTITY_TAG_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String IF_MODIFIED_SINCE_HEADER;
    protected static final String IF_NONE_MATCH_HEADER;

    private final byte[] data;
    private long lastModified;
    private final String entityTag;

    private final Logger logger;

    private String contentType;

    private static String DEFER_KEY_SUFFIX;

    private static String generateEntityTag(byte[] data) {
        return String.format(stringTable[11], new MD5(data).getHash());
    }

    public ImageView(byte[] data) {
        this(data, -1, generateEntityTag(data));
    }

    public ImageView(byte[] data, long lastModified) {
        this(data, lastModified, null);
    }

    public ImageView(byte[] data, long lastModified, String entityTag) {
        String suffix = getDeferKeySuffix();

        Assert.notNull(data);
        this.data = data;
        this.lastModified = lastModified;
        this.entityTag = entityTag;
        setContentType(stringTable[12]);
        this.logger = Logger.getLogger(stringTable[4]);

        if (suffix == null) {
            Parameters.setFlags(new int[4]);
        }
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setContentType(String contentType) {
        Assert.isValidString(contentType);
        this.contentType = contentType;
    }

    public void guessContentType() {
        setContentType(WebTools.probeContentType(data, contentType));
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        String suffix = getDeferKeySuffix();

        if (!modifiedSince(request) || matches(request)) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);

            if (null != suffix) return;
        }
        response.resetBuffer();
        setHeaders(response);
        writeImageData(response);
    }

    private void writeImageData(HttpServletResponse response) {
        OutputStream output = null;
        try {
            response.setStatus(HttpServletResponse.SC_OK);

            output = response.getOutputStream();
            output.write(data);
            response.flushBuffer();
        } catch (IOException e) {
            logError(stringTable[5], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    protected final void setHeaders(HttpServletResponse response) {
        setCacheHeaders(response);
        response.setContentType(contentType);
        response.setContentLength(data.length);
    }

    protected void setCacheHeaders(HttpServletResponse response) {
        getDeferKeySuffix();

        if (null != entityTag) {
            response.setHeader(stringTable[1], entityTag);
        }

        if (lastModified != -1) {
            response.addDateHeader(stringTable[18], lastModified);
        }

        if (lastModified != -1 && null != entityTag) {
            long now = System.currentTimeMillis();
            response.addDateHeader(stringTable[16], now);
            response.addDateHeader(stringTable[7], now);
            response.setHeader(stringTable[3], stringTable[14]);
        }
        if (null != Parameters.getFlags()) setDeferKeySuffix("");
    }

    private boolean matches(HttpServletRequest request) {
        String header = request.getHeader(stringTable[9]);
        if (null != header && null != entityTag) {
            return Arrays.asList(Strings.split(header, "", false)).contains(entityTag);
        }
        return false;
    }

    private boolean modifiedSince(HttpServletRequest request) {
        long header = request.getDateHeader(stringTable[10]);
        return header == -1 || lastModified == -1 ||
                Time.millis(header).toSeconds() < Time.millis(lastModified).toSeconds();
    }

    private void logError(String format, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, format, e);
    }

    // Decodes the string table: length-prefixed segments, each XOR-ed with a key and a 7-value mask
    static {
        String[] table = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = 13;
        int index = -1;
        int key = 15;
        boolean lastPart = false;
        setDeferKeySuffix("");
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                case 0: mask = 65; break;
                case 1: mask = 105; break;
                case 2: mask = 77; break;
                case 3: mask = 54; break;
                case 4: mask = 45; break;
                case 5: mask = 11; break;
                default: mask = 38;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            table[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = 4;
            index = -1;
            key = 85;
            lastPart = true;
        }
        stringTable = table;
        ENTITY_TAG_HEADER = table[17];
        DATE_HEADER = table[2];
        EXPIRES_HEADER = table[8];
        CACHE_CONTROL_HEADER = table[15];
        LAST_MODIFIED_HEADER = table[6];
        IF_MODIFIED_SINCE_HEADER = table[13];
        IF_NONE_MATCH_HEADER = table[0];
    }
    public static void setDeferKeySuffix(String suffix) {
        DEFER_KEY_SUFFIX = suffix;
    }

    public static String getDeferKeySuffix() {
        return DEFER_KEY_SUFFIX;
    }

    private static final String[] stringTable;
}
