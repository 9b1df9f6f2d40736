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

public abstract class AbstractResource {

    @Inject
    protected AbstractResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        this.request = request;

        OperationContext context = operationContext;
        HttpSession session = request.getSession(false);
        AuthenticationCredentials credentials = session != null
          ? (AuthenticationCredentials) SessionParameter.CREDENTIALS.of(session) : null;

        this.operationContext = context;
        this.domainName = credentials != null ? credentials.getDomain() : null;
        this.username = credentials != null ? credentials.getUsername() : null;
        this.logger = Logger.getLogger(resourceStrings[1]);
        if (Parameters.isEnabled()) {
            setSessionKeys(new int[2]);
        }
    }

    protected Response.ResponseBuilder fileDownloadResponse(String fileName, String completionToken) {
        Response.ResponseBuilder responseBuilder = Response.ok();
        responseBuilder.header(resourceStrings[6], WebTools.contentDispositionAttachment(fileName, request.getHeader(resourceStrings[0])));
        if (completionToken != null && !completionToken.isEmpty()) {
            NewCookie cookie = new NewCookie(resourceStrings[3], completionToken, "", null, null, DOWNLOAD_TOKEN_AGE_SECOND, request.isSecure());
            responseBuilder.cookie(new NewCookie[]{cookie});
        }
        return responseBuilder;
    }

    protected Response.ResponseBuilder fileDownloadResponse(String fileName, String completionToken, StreamingOutput out) {
        return fileDownloadResponse(fileName, completionToken).entity(out).type(resourceStrings[7]);
    }

    protected void assertAuthenticated() throws OperationException {
        if (operationContext == null
          || operationContext.operationContext == null
          || operationContext.operationContext.session == null
          || domainName == null
          || username == null
          || request.getSession(false) == null) {
            throw new OperationException.OperationAuthenticationException(resourceStrings[5]);
        }
    }

    protected void assertRequestValid(Object request) throws OperationException {
        if (request == null) {
            throw new OperationException.InvalidOperationDataException(resourceStrings[2]);
        }
    }

    protected <V, R> R execute(V request, Interactor<V, R> interactor) throws OperationException, Validator.ValidationException {
        return interactor.call(request, operationContext);
    }

    protected void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    protected void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }


    // variables
    protected final OperationContext operationContext;

    protected final HttpServletRequest request;

    protected static final int DOWNLOAD_TOKEN_AGE_SECOND = 30;

    protected static final String DOWNLOAD_COMPLETE_TOKEN;

    protected final String domainName;

    protected final String username;

    protected final Logger logger;

    // Decodes the two packed string tables chunk by chunk
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        char chunkLength = '\n';
        int base = 34;
        boolean secondTable = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 91;
                        break;
                    case 4:
                        key = 35;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
            } else if (!secondTable) {
                packed = "";
                chunkLength = '\u0013';
                offset = -1;
                base = 37;
                secondTable = true;
            } else {
                break;
            }
        }
        resourceStrings = decoded;
        DOWNLOAD_COMPLETE_TOKEN = AbstractResource.resourceStrings[4];
    }
    private static int[] sessionKeys;
    public static void setSessionKeys(int[] keys) {
        sessionKeys = keys;
    }

    public static int[] getSessionKeys() {
        return sessionKeys;
    }
    static {
        setSessionKeys(null);
    }
    private static final String[] resourceStrings;

}
