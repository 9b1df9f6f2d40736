package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerSession;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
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

public abstract class AbstractResource {

    private static final String[] stringTable;
    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    protected static final DataWriter<InputStream> INPUT_STREAM_WRITER;

    static {
        stringTable = decodeStrings();
        DOWNLOAD_COMPLETE_TOKEN = string(3);
        INPUT_STREAM_WRITER = new InputStreamWriter();
    }

    protected final ServletContext context;
    protected final HttpServletRequest request;
    protected final MftServer server;
    protected final String sessionId;
    protected final Logger logger;

    public AbstractResource(ServletContext context, HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(request);
        this.request = request;
        this.server = (MftServer) ContextParameter.SERVER.of(context);
        this.sessionId = (String) SessionParameter.SESSION_ID.of(this.request.getSession());
        logger = Logger.getLogger(string(2));
    }

    protected ServerSession session() throws Exception {
        return server.getSession(sessionId);
    }

    protected <T> Response fileDownloadResponse(T attachment, DataWriter<T> dataWriter, String filename, String sessionId) {
        return fileDownloadCompleteResponse(filename, sessionId)
                .entity((StreamingOutput) output -> dataWriter.write(attachment, output))
                .build();
    }

    protected Response.ResponseBuilder fileDownloadCompleteResponse(String filename, String sessionId) {
        Response.ResponseBuilder builder = Response.ok();
        builder.header(string(6), ContentDisposition.type(string(1)).fileName(filename).build());
        if ((sessionId != null) && !sessionId.isEmpty()) {
            builder.cookie(new NewCookie(new Cookie(string(4), sessionId, "", null)));
        }
        return builder;
    }

    protected boolean authenticated() {
        return sessionId != null;
    }

    protected void assertAuthenticated() {
        if (!authenticated()) throw new WebApplicationException(Response.Status.UNAUTHORIZED);
    }

    protected void assertRequestValid(String ... entity) {
        if (entity == null) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, string(0), "");
        }
        for (String param : entity) {
            if ((param == null) || param.trim().isEmpty()) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, string(0), "");
            }
        }
    }

    protected void assertRequestValid(Iterable<String> entity) {
        for (String param : entity) {
            assertRequestValid(param);
        }
    }

    protected <T> void assertRequestValid(T ... entity) {
        if (entity == null) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, string(5), "");
        }
        for (T entity_ : entity) {
            if (entity_ == null) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, string(0), "");
            }
        }
    }

    protected void assertIsTrue(boolean condition) {
        assertIsTrue(condition, "");
    }

    protected void assertIsTrue(boolean condition, String message) {
        if (!condition) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        }
    }

    protected RestOperationException wrap(Throwable cause) {
        return RestOperationException.wrap(cause);
    }

    protected void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, string(7), e);
        }
    }

    public static class InputStreamWriter implements DataWriter<InputStream> {

        @Override
        public void write(InputStream attachment, OutputStream newStream) throws IOException {
            IoUtils.copy(attachment, newStream);
        }

    }

    private static String string(int i) {
        return stringTable[i];
    }

    // Decodes the string table from its two length-prefixed, XOR-encoded parts.
    private static String[] decodeStrings() {
        String[] stringTable = new String[8];
        int count = decodeInto(stringTable, 0, "", 27, 102);
        decodeInto(stringTable, count, "", 19, 89);
        return stringTable;
    }

    private static int decodeInto(String[] stringTable, int count, String input, int segmentLength, int base) {
        int length = input.length();
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = input.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0: {
                        key = 27;
                        break;
                    }
                    case 1: {
                        key = 92;
                        break;
                    }
                    case 2: {
                        key = 125;
                        break;
                    }
                    case 3: {
                        key = 90;
                        break;
                    }
                    case 4: {
                        key = 55;
                        break;
                    }
                    case 5: {
                        key = 78;
                        break;
                    }
                    default: {
                        key = 119;
                        break;
                    }
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (base ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            stringTable[count++] = new String(chars).intern();

            if ((offset += segmentLength) < length) {
                segmentLength = input.charAt(offset);
            } else {
                return count;
            }
        }
    }
}
