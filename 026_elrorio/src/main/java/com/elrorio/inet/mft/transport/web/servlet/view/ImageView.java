package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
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

    private final byte[] data;
    private long lastModified;
    private final String entityTag;
    private final Logger logger;
    private String contentType;
    private static final String[] strings;

    private static String generateEntityTag(byte[] data) {
        return String.format(strings[14], new MD5(data).getHash());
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
        int flag = getStateFlag();
        this.lastModified = lastModified;
        this.entityTag = entityTag;
        setContentType(strings[5]);
        logger = Logger.getLogger(strings[13]);
        if (flag != 0) {
            Parameters.setValues(new String[1]);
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
        int currentState = getState();
        if (!modifiedSince(request) || matches(request)) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            // With a zero state the image is still written after the 304 status
            if (currentState != 0) {
                return;
            }
        }

        response.resetBuffer();
        setHeaders(response);
        writeImageData(response);
    }

    private void writeImageData(HttpServletResponse response) {
        OutputStream stream = null;
        try {
            response.setStatus(HttpServletResponse.SC_OK);
            stream = response.getOutputStream();
            stream.write(data);
            response.flushBuffer();
        } catch (IOException e) {
            logError(strings[8], e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            StreamCloser.close(stream);
        }
    }

    protected final void setHeaders(HttpServletResponse response) {
        setCacheHeaders(response);
        response.setContentType(contentType);
        response.setContentLength(data.length);
    }

    protected void setCacheHeaders(HttpServletResponse response) {
        int currentState = getState();
        if (entityTag != null) {
            response.setHeader(strings[2], entityTag);
        }

        if (lastModified != -1) {
            response.addDateHeader(strings[1], lastModified);
        }

        if (lastModified != -1 && entityTag != null) {
            long now = System.currentTimeMillis();
            response.addDateHeader(strings[18], now);
            response.addDateHeader(strings[7], now);
            response.setHeader(strings[11], strings[9]);
        }

        if (Parameters.getValues() == null) {
            currentState++;
            setState(currentState);
        }
    }

    private boolean matches(HttpServletRequest request) {
        String headerValue = request.getHeader(strings[17]);
        return headerValue != null && entityTag != null &&
                Arrays.asList(StringUtils.split(headerValue, "", false)).contains(entityTag);
    }

    private boolean modifiedSince(HttpServletRequest request) {
        long ifModifiedSince = request.getDateHeader(strings[3]);
        return ifModifiedSince == -1 || lastModified == -1 ||
                Time.millis(ifModifiedSince).toSeconds() < Time.millis(lastModified).toSeconds();
    }

    private void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static int state;

    public static void setState( int state ) {
        ImageView.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getStateFlag() {
        if (getState() == 0) {
            return 2;
        }
        return 0;
    }

    static {
        // Decodes the string table: length-prefixed chunks, each char XOR-ed with a key and a seven-value pattern
        String[] decoded = new String[19];
        int i = 0;
        String s = "";
        int n = "".length();
        setState( 107 ) ;
        int j = 4;
        int k = -1;
        int alpha = 55;
        boolean lastPart = false;
        while (true) {
            String chunk = s.substring(++k, k + j);
            char[] chars = chunk.toCharArray();
            int l = 0;
            do {
                int mask;
                switch (l % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[l] = (char) (chars[l] ^ (alpha ^ mask));
                l++;
            } while (l < chars.length);
            decoded[i++] = new String(chars).intern();
            if ((k += j) < n) {
                j = s.charAt(k);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            n = "".length();
            j = 13;
            k = -1;
            alpha = 54;
            lastPart = true;
        }
        strings = decoded;
        EXPIRES_HEADER = strings[12];
        IF_MODIFIED_SINCE_HEADER = strings[10];
        DATE_HEADER = strings[16];
        ENTITY_TAG_HEADER = strings[0];
        CACHE_CONTROL_HEADER = strings[4];
        IF_NONE_MATCH_HEADER = strings[15];
        LAST_MODIFIED_HEADER = strings[6];
    }
}
