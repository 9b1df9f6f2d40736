package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;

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

    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    protected static final int DOWNLOAD_TOKEN_AGE_SECOND = 30;

    private static int state;

    private static final String[] labels;

    // Restores the labels from their two packed, length-prefixed forms.
    static {
        setState(31);
        String[] decoded = new String[8];
        int count = decodeAll("", '\u0018', 47, decoded, 0);
        decodeAll("", '\n', 39, decoded, count);
        labels = decoded;
        DOWNLOAD_COMPLETE_TOKEN = labels[1];
    }

    protected final OperationContext operationContext;
    protected final HttpServletRequest request;

    protected final String domainName;
    protected final String username;

    protected final Logger logger = Logger.getLogger(labels[3]);


    @Inject
    protected AbstractResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        this.request = request;
        this.operationContext = operationContext;

        HttpSession session = this.request.getSession(false);
        AuthenticationCredentials credentials = session != null
                ? (AuthenticationCredentials) SessionParameter.CREDENTIALS.of(session) : null;
        domainName = credentials != null ? credentials.getDomain() : null;
        username = credentials != null ? credentials.getUsername() : null;
    }

    protected Response.ResponseBuilder fileDownloadResponse(String filename, String downloadToken) {
        Response.ResponseBuilder responseBuilder = Response.ok();
        String[] labels = AbstractResource.labels;
        responseBuilder.header(labels[4], WebTools.contentDispositionAttachment(filename, request.getHeader(labels[5])));
        if (downloadToken != null && !downloadToken.isEmpty()) {
            responseBuilder.cookie(new NewCookie(labels[6], downloadToken, "", null, null, 30, request.isSecure()));
        }
        return responseBuilder;
    }

    protected Response.ResponseBuilder fileDownloadResponse(String filename, String downloadToken, StreamingOutput streamingOutput) {
        return fileDownloadResponse(filename, downloadToken).entity(streamingOutput).type(labels[0]);
    }

    protected void assertAuthenticated() throws OperationException {
        if (operationContext == null || operationContext.operationContext == null || operationContext.operationContext.o == null || domainName == null || username == null || request.getSession(false) == null) {
            throw new OperationException.OperationAuthenticationException(labels[2]);
        }
    }

    protected void assertRequestValid(Object request) throws OperationException {
        if (request == null) {
            throw new OperationException.InvalidOperationDataException(labels[7]);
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

    protected void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    public static void setState(int state) {
        AbstractResource.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int stateFlag() {
        if (getState() == 0) {
            return 48;
        }
        return 0;
    }

    private static int decodeAll(String packed, int chunkLength, int seed, String[] target, int count) {
        int packedLength = packed.length();
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decode(packed.substring(offset, offset + chunkLength), seed);
            if ((offset += chunkLength) >= packedLength) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= seed ^ keyAt(i % 7);
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 99;
            case 1:
                return 119;
            case 2:
                return 62;
            case 3:
                return 111;
            case 4:
                return 66;
            case 5:
                return 77;
            default:
                return 64;
        }
    }

}
