package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.OperationSession;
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

public abstract class AbstractResource {

    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    protected final IpAccessController server;
    protected final ServletContext context;
    protected final HttpServletRequest request;
    protected final String sessionId;
    protected final Logger logger;
    protected static final DataWriter<InputStream> INPUT_STREAM_WRITER = new InputStreamWriter();

    public AbstractResource(ServletContext context, HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(request);
        this.request = request;
        server = (IpAccessController) ContextParameter.SERVER.of(context);
        sessionId = (String) SessionParameter.SESSION_ID.of(this.request.getSession());
        logger = Logger.getLogger(s(2));
    }

    protected OperationSession session() throws Exception {
        return server.getSession(sessionId);
    }

    protected <T> Response fileDownloadResponse(T data, DataWriter<T> writer, String fileName, String sessionId) {
        return fileDownloadCompleteResponse(fileName, sessionId).entity(
                (StreamingOutput) os -> writer.write(data, os)
        ).build();
    }

    protected Response.ResponseBuilder fileDownloadCompleteResponse(String fileName, String sessionId) {
        Response.ResponseBuilder response = Response.ok();
        ContentDisposition contentDisposition = ContentDisposition.type(s(3)).fileName(fileName).build();
        response.header(s(6), contentDisposition);
        if (sessionId != null && !sessionId.isEmpty()) {
            Cookie cookie = new Cookie(s(7), sessionId, "", null);
            NewCookie cookies[] = {new NewCookie(cookie)};
            response.cookie(cookies);
        }
        return response;
    }

    protected void assertAuthenticated() {
        if (sessionId == null) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
    }

    protected void assertRequestValid(String... strings) {
        boolean guardOff = isGuardOff();
        if (strings == null) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, s(5), "");
        }
        for (String string : strings) {
            if (string == null || string.trim().isEmpty()) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, s(4), "");
            }
            // only the first element is checked while the guard is set
            if (!guardOff)
                break;
        }
    }

    protected void assertRequestValid(Iterable<String> strings) {
        boolean guardOff = isGuardOff();
        for (String string : strings) {
            assertRequestValid(string);
            if (!guardOff)
                break;
        }
    }

    protected <T> void assertRequestValid(T... values) {
        boolean guardOff = isGuardOff();
        if (values == null) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, s(4), "");
        }
        for (T value : values) {
            if (value == null) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, s(4), "");
            }
            if (!guardOff)
                break;
        }
    }

    protected void assertIsTrue(boolean value) {
        assertIsTrue(value, "");
    }

    protected void assertIsTrue(boolean value, String message) {
        if (!value) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        }
    }

    protected RestOperationException wrap(Throwable e) {
        return RestOperationException.wrap(e);
    }

    protected void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s(0), e);
        }
    }

    public static class InputStreamWriter implements DataWriter<InputStream> {

        @Override
        public void write(InputStream data, OutputStream out) throws IOException {
            StreamUtils.copy(data, out);
        }
    }
    public static void setGuard(boolean guard) {
        AbstractResource.guard = guard;
    }
    public static boolean isGuard() {
        return guard;
    }
    private static boolean guard = false;

    public static boolean isGuardOff() {
        if (isGuard())
            return false;
        else
            return true;
    }


    private static final String[] decodedStrings;

    // the strings come in two encoded groups, each decoded with its own key
    static {
        String[] decodedStringsTemp = new String[8];
        int decI = decodeGroup("", (char) 21, 69, decodedStringsTemp, 0);
        decodeGroup("", (char) 19, 114, decodedStringsTemp, decI);
        decodedStrings = decodedStringsTemp;
        DOWNLOAD_COMPLETE_TOKEN = decodedStrings[1];
    }

    // each encoded part is prefixed by its length, the first length is given separately
    private static int decodeGroup(String s, char c, int key, String[] target, int decI) {
        int l = s.length();
        int prevI = -1;
        while (true) {
            char[] orig = s.substring(++prevI, prevI + c).toCharArray();
            for (int i = 0; i < orig.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                orig[i] = (char) (orig[i] ^ (key ^ mask));
            }
            target[decI++] = new String(orig).intern();
            if ((prevI += c) >= l)
                return decI;
            c = s.charAt(prevI);
        }
    }

    private static String s(int i) {
        return decodedStrings[i];
    }
}
