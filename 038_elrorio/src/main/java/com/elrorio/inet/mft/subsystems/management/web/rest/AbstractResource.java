package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.ManagementWebOperation;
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


    protected final ServletContext context;
    protected final HttpServletRequest request;
    protected final ManagementWebOperation server;
    protected final String sessionId;
    protected final Logger logger;
    private static final String[] stringTable;
    private static Parameters[] parameters;

    static {

        String[] stringList = new String[8];
        int count = 0;
        String str = "";
        int strLength = "".length();
        setParameters(null);
        char partLength = '\n';
        int index = -1;
        int base = 39;
        boolean secondPart = false;

        // Decodes the packed string table, which is split over two packed strings
        while (true) {
            index++;
            char[] chars = str.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0: {
                        key = 95;
                        break;
                    }
                    case 1: {
                        key = 113;
                        break;
                    }
                    case 2: {
                        key = 106;
                        break;
                    }
                    case 3: {
                        key = 72;
                        break;
                    }
                    case 4: {
                        key = 14;
                        break;
                    }
                    case 5: {
                        key = 28;
                        break;
                    }

                    default: {
                        key = 8;
                    }
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);

            String current = new String(chars).intern();
            stringList[count++] = current;
            if ((index += partLength) < strLength) {
                partLength = str.charAt(index);
            } else if (!secondPart) {
                secondPart = true;
                str = "";
                strLength = "".length();
                partLength = 21;
                index = -1;
                base = 48;
            } else {
                break;
            }
        }

        stringTable = stringList;
        DOWNLOAD_COMPLETE_TOKEN = stringTable[0];
        INPUT_STREAM_WRITER = new InputStreamWriter();
    }

    public static class InputStreamWriter implements DataWriter<InputStream> {

        @Override
        public void write(InputStream input, OutputStream os) throws IOException {
            IoUtils.copy(input, os);
        }
    }

    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    protected static final DataWriter<InputStream> INPUT_STREAM_WRITER;

    public AbstractResource(final ServletContext context, final HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(request);

        this.request = request;
        this.server = (ManagementWebOperation) ContextParameter.SERVER.of(context);
        this.sessionId = (String) SessionParameter.SESSION_ID.of(request.getSession());
        this.logger = Logger.getLogger(stringTable[3]);
    }

    protected ServerSession session() throws Exception {
        return server.session(sessionId);
    }

    protected <T> Response fileDownloadResponse(
            final T data,
            final DataWriter<T> dataWriter,
            final String filename,
            final String callback
    ) {
        return fileDownloadCompleteResponse(filename, callback).entity((StreamingOutput) output ->
                dataWriter.write(data, output)
        ).build();
    }

    protected Response.ResponseBuilder fileDownloadCompleteResponse(final String filename, final String callback) {
        Response.ResponseBuilder builder = Response.ok();
        builder.header(stringTable[2], ContentDisposition.type(stringTable[4]).fileName(filename).build());
        if (callback == null || callback.isEmpty()){

        } else {
            NewCookie cookie = new NewCookie(new Cookie(stringTable[7], callback, "", null));
            builder.cookie(cookie);
        }

        return builder;
    }

    protected boolean authenticated() {
        return sessionId != null;
    }

    protected void assertAuthenticated() {
        if (!authenticated()) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
    }

    protected void assertRequestValid(final String... params) {
        Parameters[] paramCheck = getParameters();

        if (params == null){
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, stringTable[1], "");
        } else {
            for (final String s : params) {
                if (s == null || s.trim().isEmpty())
                    throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, stringTable[5], "");
                else if (paramCheck != null) {
                    break;
                }
            }
        }
    }

    protected void assertRequestValid(final Iterable<String> params) {
        Parameters[] paramCheck = getParameters();

        for (final String s : params) {
            assertRequestValid(s);
            if (paramCheck != null) {
                break;
            }
        }
    }

    protected <T> void assertRequestValid(final T... params) {
        Parameters[] paramCheck = getParameters();
        if (params == null) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, stringTable[5], "");
        }else{
            for(T p : params) {
                if (p == null)
                    throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, stringTable[5], "");
                else if (paramCheck != null){
                    break;
                }
            }
        }
    }

    protected void assertIsTrue(final boolean bool) { assertIsTrue(bool, ""); }

    protected void assertIsTrue(final boolean bool, final String details) {
        if (!bool) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, details, "");
        }
    }

    protected RestOperationException wrap(final Throwable thr) {
        return RestOperationException.wrap(thr);
    }

    protected void logError(final Throwable thr) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[6], thr);
        }
    }

    public static void setParameters(Parameters[] parametersList) {
        parameters = parametersList;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static WebApplicationException rethrow(WebApplicationException e) {
        return e;
    }
}
