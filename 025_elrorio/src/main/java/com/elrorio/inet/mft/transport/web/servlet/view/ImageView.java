package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * It takes an image and renders it to an http servlet response.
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
    private String contentType;

    private final Logger logger;

    private static Parameters[] sharedParameters;

    private static final String[] stringTable;

    private static String generateEntityTag(byte[] data) {
        MD5 md5 = new MD5(data);
        return String.format(stringTable[17], md5.getHash());
    }

    public ImageView(final byte[] data) {
        this(data, -1, generateEntityTag(data));
    }


    /**
     * Constructs an image view with a byte array of image data and an optional lastModified date.
     *
     * @param data         the image data.
     * @param lastModified the date of the last modification of the image data.
     */
    public ImageView(final byte[] data, long lastModified) {
        this(data, lastModified, null);
    }


    /**
     * Constructs an image view with a byte array of image data, an optional lastModified date,
     * and an optional entity tag.
     *
     * @param data         the image data.
     * @param lastModified the date of the last modification of the image data.
     * @param entityTag    the entityTag (a String ) used for caching validation.
     */
    public ImageView(final byte[] data, long lastModified, String entityTag) {

        Parameters[] parameters = getSharedParameters();
        Assert.notNull(data);

        this.data = data;
        this.lastModified = lastModified;
        this.entityTag = entityTag;
        final String[] S = stringTable;
        setContentType(S[12]);
        this.logger = Logger.getLogger(S[7]);

        if (parameters == null) {
            Parameters.setState(new String[1]);
        }
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setContentType(final String type) {
        Assert.isValidString(type);
        this.contentType = type;
    }

    /**
     * Guesses the content type based on the contents of the data.
     */
    public void guessContentType() {
        setContentType(WebTools.probeContentType(data, contentType));
    }

    /**
     * @see com.elrorio.inet.mft.transport.web.servlet.View#render(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    @Override
    public void render(final HttpServletRequest request,
                       final HttpServletResponse response) {

        Parameters[] parameters = getSharedParameters();
        if (modifiedSince(request) && !matches(request)) {
            //we're good!
        } else {
            //revalidated
            response.reset(); //Clear any response code, headers, buffer
            //set 304 on buffer
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);

            if (parameters != null) {
                return;
            }
        }

        response.resetBuffer();

        setHeaders(response); //sets Content-Type
        writeImageData(response);
    }

    private void writeImageData(final HttpServletResponse response) {
        OutputStream out = null;
        try {
            response.setStatus(HttpServletResponse.SC_OK);
            out = response.getOutputStream();
            out.write(data);
            response.flushBuffer();
        } catch (IOException e) {
            logError(
                    stringTable[11],
                    e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    protected final void setHeaders(final HttpServletResponse response) {
        setCacheHeaders(response);
        response.setContentType(contentType);
        response.setContentLength(data.length);
    }

    protected void setCacheHeaders(final HttpServletResponse response) {
        getSharedParameters();
        if (entityTag != null) {
            response.setHeader(stringTable[5], entityTag);
        }
        if (lastModified != -1) {
            response.addDateHeader(stringTable[14], lastModified);
        }

        if (lastModified != -1 && entityTag != null) {
            final long now = System.currentTimeMillis();
            final String[] S = stringTable;
            response.addDateHeader(S[10], now);
            response.addDateHeader(S[4], now);
            response.setHeader(S[9], S[16]);
        }

        if (Parameters.getState() != null) {
            setSharedParameters(new Parameters[1]);
        }

    }


    private boolean matches(final HttpServletRequest request) {
        boolean matched;
        String matchHeaderStr = request.getHeader(stringTable[6]);

        if (matchHeaderStr != null && entityTag != null) {
            String[] etags = StringUtils.split(matchHeaderStr, "",
                    false);
            matched = Arrays.asList(etags).contains(entityTag);
        } else {
            matched = false;
        }

        return matched;
    }

    private boolean modifiedSince(final HttpServletRequest request) {
        boolean modifiedSince;
        long ifModifiedSinceHeader = request
                .getDateHeader(stringTable[18]);

        if (ifModifiedSinceHeader == -1 || lastModified == -1) {
            modifiedSince = true; //no if since header or no last modified date
        } else {
            //compare at whole-second precision
            long seconds = Time.millis(lastModified)
                    .toSeconds();
            long ifSinceSeconds = Time.millis(ifModifiedSinceHeader)
                    .toSeconds();

            modifiedSince = ifModifiedSinceHeader == -1
                    || lastModified == -1
                    || ifSinceSeconds < seconds; //last modified date greater than If-modified-since date -- changed image
        }

        return modifiedSince;
    }


    private void logError(String msg, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, e);
        }
    }

    public static void setSharedParameters(Parameters[] parameters) {
        sharedParameters = parameters;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }

    static {
        // decodes the string table: length-prefixed chunks, each xor-ed with a key and a 7-step mask
        String[] x = new String[19];
        int c = 0;
        String s = "";
        int cc = "".length();
        Parameters[] cmp = new Parameters[3];
        char j = 13;
        int i = -1;
        setSharedParameters(cmp);
        int p = 48;
        int z = -1;
        while (true) {
            i += 1;
            String k = s.substring(i, i + j);
            char[] bb2 = k.toCharArray();
            int r = 0;
            do {
                bb2[r] = (char) (bb2[r] ^ (p ^ (r % 7 == 0 ? 97
                        : r % 7 == 1 ? 84
                        : r % 7 == 2 ? 1
                        : r % 7 == 3 ? 62
                        : r % 7 == 4 ? 12
                        : r % 7 == 5 ? 53
                        : 106)));
                r++;
            } while (r < bb2.length);
            k = new String(bb2).intern();
            x[c++] = k;

            if ((i += j) < cc) {
                j = s.charAt(i);
                continue;
            }
            if (z == 0) {
                break;
            }

            // second part of the table, read with another key
            s = "";
            cc = "".length();
            j = 4;
            i = -1;
            p = 76;
            z = 0;
        }

        stringTable = x;
        String[] D = stringTable;

        EXPIRES_HEADER = D[15];
        CACHE_CONTROL_HEADER = D[0];
        IF_MODIFIED_SINCE_HEADER = D[13];
        DATE_HEADER = D[8];
        IF_NONE_MATCH_HEADER = D[3];
        ENTITY_TAG_HEADER = D[1];
        LAST_MODIFIED_HEADER = D[2];
    }
}
