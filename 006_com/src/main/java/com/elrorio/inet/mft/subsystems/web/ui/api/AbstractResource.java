package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

/**
 * API resource endpoint base.
 */
public abstract class AbstractResource {

    private static int state;
    private static final String[] STRINGS;

    static {
        // decodes the string constants from two packed strings, chunk by chunk
        String[] strings = new String[8];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setState(100);
        char chunkLength = '\n';
        int offset = -1;
        int key = 9;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the first packed string is used up; go on with the second one
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0012';
            offset = -1;
            key = 25;
            secondPart = true;
        }
        STRINGS = strings;
        DOWNLOAD_COMPLETE_TOKEN = AbstractResource.STRINGS[3];
    }

    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    /**
     * The approximate maximum age of the download complete cookie token.
     */
    protected static final int DOWNLOAD_TOKEN_AGE_SECOND = 30;

    protected final OperationContext operationContext;
    protected final HttpServletRequest request;
    protected final String username;
    protected final String domainName;
    protected final Logger logger;

    @Inject
    protected AbstractResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super();
        this.request = request;
        this.operationContext = operationContext;

        HttpSession session = this.request.getSession(false);
        AuthenticationCredentials credentials = session != null
                ? (AuthenticationCredentials) SessionParameter.CREDENTIALS.of(session)
                : null;

        this.domainName = credentials != null
                ? credentials.getDomain()
                : null;
        this.username = credentials != null
                ? credentials.getUsername()
                : null;
        this.logger = Logger.getLogger(STRINGS[7]);

        if (Parameters.current() != null) {
            setState(initialState() + 1);
        }
    }

    protected Response.ResponseBuilder fileDownloadResponse(String fileName, String token) {
        Response.ResponseBuilder response = Response.ok();
        response.header(STRINGS[1], WebTools.contentDispositionAttachment(fileName, request.getHeader(STRINGS[0])));

        if (token != null && !token.isEmpty()) {
            response.cookie(new NewCookie(STRINGS[4], token,
                    "", null, null, DOWNLOAD_TOKEN_AGE_SECOND, request.isSecure()));
        }

        return response;
    }

    protected Response.ResponseBuilder fileDownloadResponse(String name, String token, StreamingOutput output) {
        return fileDownloadResponse(name, token)
                .entity(output)
                .type(STRINGS[2]);
    }

    /**
     * @throws OperationException if the request is not authenticated
     */
    protected void assertAuthenticated() throws OperationException {
        if (operationContext == null
                || operationContext.operationContext == null
                || operationContext.operationContext.userRepository == null
                || domainName == null
                || username == null
                || request.getSession(false) == null) {
            throw new OperationException.OperationAuthenticationException(STRINGS[6]);
        }
    }

    /**
     * @throws OperationException if <code>data</code> is null
     */
    protected void assertRequestValid(Object data) throws OperationException {
        if (data == null) throw new OperationException.InvalidOperationDataException(STRINGS[5]);
    }

    /**
     * Executes an operation.
     *
     * @throws OperationException             if an unrecoverable operation error occurs
     * @throws Validator.ValidationException if input arguments are invalid
     */
    protected <V, R> R execute(V request, Interactor<V, R> interactor) throws OperationException, Validator.ValidationException {
        return interactor.call(request, operationContext);
    }

    protected void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    protected void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    public static void setState(int i) {
        state = i;
    }

    public static int getState() {
        return state;
    }

    public static int initialState() {
        return getState() == 0 ? 112 : 0;
    }
}
