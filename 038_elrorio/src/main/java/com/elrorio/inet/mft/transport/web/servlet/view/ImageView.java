package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A {@link View} implementation that renders image data.
 * <p/>
 * The view takes care of cache related headers and answers conditional requests
 * with a "not modified" status when the client already has the current image.
 * <p/>
 * The view preserves the image mime type that can be explicitly set post construction.
 */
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
    private static Parameters[] parameters;
    private static final String[] strings;


    private static String generateEntityTag(byte[] bytes) {
        return String.format(strings[0], new MD5(bytes).getHash());
    }

    /**
     * Initializes a new instance of the ImageView class.
     */
    public ImageView(byte[] bytes) {
        this(bytes, -1, generateEntityTag(bytes));
    }

    /**
     * Initializes a new instance of the ImageView class.
     */
    public ImageView(byte[] bytes, long lastModified) {
        this(bytes, lastModified, null);
    }

    /**
     * Initializes a new instance of the ImageView class.
     */
    public ImageView(byte[] data, long lastModified, String entityTag) {
        final Parameters[] parameters = getParameters();
        Assert.notNull(data);
        this.data = data;
        this.lastModified = lastModified;
        this.entityTag = entityTag;
        setContentType(strings[4]);
        this.logger = Logger.getLogger(strings[11]);
        if (parameters == null) {
            int counter = Parameters.getCounter();
            Parameters.setCounter(++counter);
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
        final Parameters[] parameters = getParameters();
        if (!modifiedSince(request) || matches(request)) {
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            if (parameters != null)
                return;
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
	    logError(strings[10], e);
	    response.reset();
	    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	} finally {
        IoUtils.closeQuietly(stream);
	}
    }

    protected final void setHeaders(HttpServletResponse response) {
        setCacheHeaders(response);
        response.setContentType(contentType);
        response.setContentLength(data.length);
    }

    protected void setCacheHeaders(HttpServletResponse response) {
        getParameters();
        if (entityTag != null)
            response.setHeader(strings[15], entityTag);

        if (lastModified != -1)
            response.addDateHeader(strings[7], lastModified);

        if ((lastModified != -1) && (entityTag != null)) {
            long now = System.currentTimeMillis();
            response.addDateHeader(strings[1], now);
            response.addDateHeader(strings[8], now);
            response.setHeader(strings[13], strings[3]);
        }

        if (Parameters.getCounter() != 0)
            setParameters(new Parameters[5]);
    }

    private boolean matches(HttpServletRequest request) {
    String etags = request.getHeader(strings[16]);
	if ((etags != null) && (entityTag != null)) {
	    String[] tags = StringUtil.split(etags, "", false);
	    return Arrays.asList(tags).contains(entityTag);
	} else {
	    return false;
	}
    }

    private boolean modifiedSince(HttpServletRequest request) {
	    long ifModifiedSince = request.getDateHeader(strings[12]);
	    return (ifModifiedSince == -1) || (lastModified == -1) || (Time.millis(ifModifiedSince).toSeconds() < Time.millis(lastModified).toSeconds());
    }

    private void logError(String message, Throwable error) {
    if (logger.isLoggable(Level.WARNING)) {
	    logger.log(Level.WARNING, message, error);
    }
    }

    public static void setParameters(Parameters[] parameters) {
        ImageView.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    /**
     * Decodes the string table: two encoded segments, each a sequence of chunks
     * prefixed by their length, XOR-ed with a per-segment key and a 7-value mask.
     */
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 19;
        boolean secondSegment = false;
        setParameters(new Parameters[1]);
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 103;
            secondSegment = true;
        }
        strings = decoded;
        DATE_HEADER = strings[14];
        EXPIRES_HEADER = strings[17];
        CACHE_CONTROL_HEADER = strings[2];
        ENTITY_TAG_HEADER = strings[18];
        LAST_MODIFIED_HEADER = strings[5];
        IF_MODIFIED_SINCE_HEADER = strings[6];
        IF_NONE_MATCH_HEADER = strings[9];
    }
}
