package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.IoTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringTools;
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

    // Decodes the class's string table from two packed segments of length-prefixed chunks.
    static {
        String[] decoded = new String[19];
        int[] guard = new int[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = 7;
        setGuardState(guard);
        int key = 72;
        boolean lastSegment = false;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = 17;
            position = 0;
            key = 73;
            lastSegment = true;
        }
        stringTable = decoded;
        String[] table = ImageView.stringTable;
        IF_NONE_MATCH_HEADER = table[6];
        IF_MODIFIED_SINCE_HEADER = table[3];
        LAST_MODIFIED_HEADER = table[12];
        DATE_HEADER = table[8];
        CACHE_CONTROL_HEADER = table[11];
        EXPIRES_HEADER = table[0];
        ENTITY_TAG_HEADER = table[10];
    }

    private static String generateEntityTag(byte dataParameter[]) {
        return String.format(stringTable[15], new MD5(dataParameter).getHash());
    }

    public ImageView(byte dataParameter[]) {
        this(dataParameter, -1L, generateEntityTag(dataParameter));
    }

    public ImageView(byte dataParameter[], long lastModified) {
        this(dataParameter, lastModified, null);
    }

    public ImageView(byte data[], long lastModified, String entityTag) {
        Assert.notNull(data);
        this.data = data;
        int[] guard = getGuardState();
        this.lastModified = lastModified;
        this.entityTag = entityTag;
        setContentType(stringTable[2]);
        logger = Logger.getLogger(stringTable[4]);
        if (guard == null) {
            Parameters.setGuard(!Parameters.isGuardSet());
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
        int[] guard = getGuardState();
        if (!modifiedSince(request) || matches(request)) {
            response.reset();
            response.setStatus(304);
            if (guard != null) {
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
            response.setStatus(200);
            stream = response.getOutputStream();
            stream.write(data);
            response.flushBuffer();
        } catch (IOException e) {
            logError(stringTable[5], e);
            response.reset();
            response.setStatus(500);
        } finally {
            IoTools.closeQuietly(stream);
        }
    }

    protected final void setHeaders(HttpServletResponse response) {
        setCacheHeaders(response);
        response.setContentType(contentType);
        response.setContentLength(data.length);
    }

    protected void setCacheHeaders(HttpServletResponse response) {
        getGuardState();
        if (entityTag != null) {
            response.setHeader(stringTable[13], entityTag);
        }
        if (lastModified != -1L) {
            response.addDateHeader(stringTable[14], lastModified);
        }
        if (lastModified != -1L && entityTag != null) {
            long now = System.currentTimeMillis();
            response.addDateHeader(stringTable[1], now);
            response.addDateHeader(stringTable[16], now);
            response.setHeader(stringTable[7], stringTable[18]);
        }
        if (!Parameters.isGuardCleared()) {
            setGuardState(new int[2]);
        }
    }

    private boolean matches(HttpServletRequest request) {
        String header = request.getHeader(stringTable[9]);
        if (header != null && entityTag != null) {
            return Arrays.asList(StringTools.split(header, "", false)).contains(entityTag);
        }
        return false;
    }

    private boolean modifiedSince(HttpServletRequest request) {
        long dateHeader = request.getDateHeader(stringTable[17]);
        return dateHeader == -1L || lastModified == -1L
                || Time.millis(dateHeader).toSeconds() < Time.millis(lastModified).toSeconds();
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, throwable);
    }

    private static final String stringTable[];
    private final byte data[];
    private long lastModified;
    private final String entityTag;
    private final Logger logger;
    private String contentType;
    private static int[] guardState;

    public static void setGuardState(int[] guardState) {
        ImageView.guardState = guardState;
    }

    public static int[] getGuardState() {
        return guardState;
    }
}
