package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.AdminServer;
import com.elrorio.inet.mftserver.operation.AdminSession;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.ContentDisposition;

/**
 * Superclass for REST API resource classes
 */
public abstract class AbstractResource {

    protected final HttpServletRequest request;
    protected final ServletContext context;
    protected final AdminServer server;
    protected final String sessionId;
    protected final Logger logger;
    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    protected static final DataWriter<InputStream> INPUT_STREAM_WRITER;

    private static boolean validationDisabled;
    private static final String[] decodedStrings;

    static {
        // decodes the string table, which is stored in two encoded blocks with different keys
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '!';
        setValidationDisabled(false);
        int index = -1;
        int base = 34;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 127;
                        break;
                    case 4:
                        key = 49;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (base ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\n';
            index = -1;
            base = 51;
            secondPart = true;
        }
        decodedStrings = decoded;
        DOWNLOAD_COMPLETE_TOKEN = decodedStrings[2];
        INPUT_STREAM_WRITER = new InputStreamWriter();
    }

    public AbstractResource(ServletContext context, HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(request);
        this.request = request;
        server = (AdminServer) ContextParameter.SERVER.of(context);
        sessionId = (String) SessionParameter.SESSION_ID.of(this.request.getSession());
        logger = Logger.getLogger(decodedStrings[0]);
    }

    /**
     * Retrieve the {@link AdminSession} for the {@link #sessionId}
     */
    protected AdminSession session() throws Exception {
        return server.getSession(sessionId);
    }

    /**
     * Common utility for file download HTTP responses
     *
     * @param data data to download in the body of the response
     * @param writer {@link DataWriter} used to write the data
     * @param filename name of the file to download
     * @param token token for download
     */
    protected <T> Response fileDownloadResponse(final T data, final DataWriter<T> writer, String filename, String token) {
        return fileDownloadCompleteResponse(filename, token).entity((StreamingOutput)output -> writer.write(data, output))
                .build();
    }

    /**
     * Construct a file download response up to the point where an entity or {@link StreamingOutput} can be set.
     */
    protected Response.ResponseBuilder fileDownloadCompleteResponse(String filename, String token) {
        Response.ResponseBuilder response = Response.ok();
        try {
            response.header(decodedStrings[7], ContentDisposition.type(decodedStrings[6])
                    .fileName(filename).build());
            if (token == null || token.isEmpty()) {
                return response;
            }
            response.cookie(new NewCookie(new Cookie(decodedStrings[5], token, "", null)));
            return response;
        } catch (WebApplicationException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * Utility method for asserting that a request is authenticated
     *
     * @throws WebApplicationException status 401 thrown where {@link #sessionId} is not defined
     */
    protected void assertAuthenticated() {
        try {
            if (sessionId == null) {
                throw new WebApplicationException(Response.Status.UNAUTHORIZED);
            }
        } catch (WebApplicationException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * Utility method for asserting that a request is valid, i.e. not equal to <tt>null</tt> or "empty"
     *
     * @param tokens tokens to validate
     * @throws com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException thrown where a token is null or empty
     * @see #assertRequestValid(java.lang.Object[])
     * @see String#isEmpty()
     */
    protected void assertRequestValid(String... tokens) {
        boolean failOnException = getValidationDisabled();
        try {
            if (tokens == null) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS
                        , decodedStrings[4], "");
            }
        } catch (WebApplicationException ex) {
            throw passThrough(ex);
        }
        for (String token : tokens) {
            try {
                if (token == null || token.trim().isEmpty()) {
                    throw new RestOperationException(ErrorCode.INVALID_PARAMETERS
                            , decodedStrings[4], "");
                }
            } catch (WebApplicationException ex) {
                throw passThrough(ex);
            }
            if (failOnException) {
                return;
            }
        }
    }

    protected void assertRequestValid(Iterable<String> tokens) {
        boolean failOnException = getValidationDisabled();
        for (String token : tokens) {
            assertRequestValid(new String[]{token});
            if (failOnException) {
                return;
            }
        }
    }

    /**
     * Assert that all objects are not <tt>null</tt>
     *
     * @throws com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException thrown where an object is null
     * @see #assertRequestValid(java.lang.String...)
     */
    protected <T> void assertRequestValid(T... objects) {
        boolean failOnException = getValidationDisabled();
        try {
            if (objects == null) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS
                        , decodedStrings[1], "");
            }
        } catch (WebApplicationException ex) {
            throw passThrough(ex);
        }
        for (T o : objects) {
            try {
                if (o == null) {
                    throw new RestOperationException(ErrorCode.INVALID_PARAMETERS
                            , decodedStrings[4], "");
                }
            } catch (WebApplicationException ex) {
                throw passThrough(ex);
            }
            if (failOnException) {
                return;
            }
        }
    }

    protected void assertIsTrue(boolean value) {
        assertIsTrue(value, "");
    }

    protected void assertIsTrue(boolean value, String message) {
        try {
            if (!value) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
            }
        } catch (WebApplicationException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * Utility method for wrapping a {@link Throwable} as a {@link RestOperationException}
     *
     * @param ex {@link Throwable} to wrap
     * @see RestOperationException#wrap(Throwable)
     */
    protected RestOperationException wrap(Throwable ex) {
        return RestOperationException.wrap(ex);
    }

    protected void logError(Throwable ex) {
        try {
            if (!logger.isLoggable(Level.WARNING)) {
                return;
            }
            logger.log(Level.WARNING, decodedStrings[3], ex);
        } catch (WebApplicationException ex2) {
            throw passThrough(ex2);
        }
    }

    public static void setValidationDisabled(boolean validationDisabled) {
        AbstractResource.validationDisabled = validationDisabled;
    }

    public static boolean getValidationDisabled() {
        return validationDisabled;
    }

    public static boolean isValidationEnabled() {
        return !getValidationDisabled();
    }

    private static WebApplicationException passThrough(WebApplicationException e) {
        return e;
    }

    public static class InputStreamWriter implements DataWriter<InputStream> {

        @Override
        public void write(InputStream source, OutputStream target) throws IOException {
            StreamUtils.copy(source, target);
        }
    }
}
