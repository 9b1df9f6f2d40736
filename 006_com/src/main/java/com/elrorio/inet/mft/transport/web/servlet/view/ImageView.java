package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.Time;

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

    private static boolean cacheDisabled;
    private static final String[] strings;
    private final byte[] data;
    private long lastModified;
    private String contentType;
    private final String entityTag;
    private final Logger logger;

    static {
        // unpacks the encoded string table: two packed parts, each a run of length-prefixed chunks
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setCacheDisabled(true);
        char chunkLength = '\u0007';
        int position = -1;
        int key = 48;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 105;
            secondPart = true;
        }
        strings = decoded;
        EXPIRES_HEADER = strings[2];
        LAST_MODIFIED_HEADER = strings[12];
        ENTITY_TAG_HEADER = strings[11];
        CACHE_CONTROL_HEADER = strings[18];
        IF_MODIFIED_SINCE_HEADER = strings[1];
        IF_NONE_MATCH_HEADER = strings[7];
        DATE_HEADER = strings[8];
    }

    private static String generateEntityTag(byte[] data) {
        return String.format(strings[5], new MD5(data).getHash());
    }

    public ImageView(byte[] data) {
        this(data, -1L, generateEntityTag(data));
    }

    public ImageView(byte[] data, long lastModified) {
        this(data, lastModified, null);
    }

    public ImageView(byte[] data, long lastModified, String entityTag) {
        Assert.notNull(data);

        this.data = data;
        boolean enabled = isCacheEnabled();
        this.lastModified = lastModified;
        this.entityTag = entityTag;
        setContentType(strings[0]);

        this.logger = Logger.getLogger(strings[9]);
        if (enabled) {
            Parameters.setFlags(new int[5]);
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
        
        boolean caching = isCacheEnabled();

        if ((!modifiedSince(request)) || (matches(request))) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            if (!caching) {
                return;
            }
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
            logError(strings[13], e);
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
        boolean disabled = isCacheDisabled();
        if (this.entityTag != null) {
            response.setHeader(strings[6], this.entityTag);
        }

        if (this.lastModified != -1L) {
            response.addDateHeader(strings[17], this.lastModified);
        }

        if ((this.lastModified != -1L) && (this.entityTag != null)) {
            long current_time = System.currentTimeMillis();

            response.addDateHeader(strings[10], current_time);
            response.addDateHeader(strings[4], current_time);
            response.setHeader(strings[3], strings[15]);
        }

        if (Parameters.getFlags() != null) {
            ImageView.setCacheDisabled(disabled ? false : true);
        }
    }

    private boolean matches(HttpServletRequest request) {
        String ifNoneMatch = request.getHeader(strings[16]);
        if ((ifNoneMatch != null) && (this.entityTag != null)) {
            String[] headers = TextUtil.splitOnAny(ifNoneMatch, "", false);
            return Arrays.asList(headers).contains(this.entityTag);
        }
        return false;
    }

    private boolean modifiedSince(HttpServletRequest request) {
        long since = request.getDateHeader(strings[14]);
        return (since == -1L) || (this.lastModified == -1L) || ((Time.millis(since)).toSeconds() < (Time.millis(this.lastModified)).toSeconds());
    }

    private void logError(String messageText, Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messageText, t);
        }
    }

    public static void setCacheDisabled(boolean disabled) {
        cacheDisabled = disabled;
    }

    public static boolean isCacheDisabled() {
        return cacheDisabled;
    }

    public static boolean isCacheEnabled() {
        return !isCacheDisabled();
    }
}
