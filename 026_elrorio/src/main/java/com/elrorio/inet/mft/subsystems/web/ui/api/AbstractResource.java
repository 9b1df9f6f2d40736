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

    protected static final int DOWNLOAD_TOKEN_AGE_SECOND = 30;
    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    protected final OperationContext operationContext;
    protected final HttpServletRequest request;
    protected final String domainName;
    protected final String username;
    protected final Logger logger;
    private static boolean enabled;
    private static final String[] strings;

    // Decodes the two packed string tables used by this class.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '\u0012';
        int offset = -1;
        setEnabled(true);
        outer:
        while (true) {
            int key = 40;
            offset++;
            String segment = packed.substring(offset, offset + segmentLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += segmentLength) < packedLength) {
                                        segmentLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    DOWNLOAD_COMPLETE_TOKEN = strings[4];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += segmentLength) < packedLength) {
                                        segmentLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    segmentLength = '\u0018';
                                    offset = -1;
                                    break;
                            }
                            key = 82;
                            offset++;
                            segment = packed.substring(offset, offset + segmentLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int stepKey = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 92;
                                break;
                            case 1:
                                salt = 98;
                                break;
                            case 2:
                                salt = 5;
                                break;
                            case 3:
                                salt = 25;
                                break;
                            case 4:
                                salt = 101;
                                break;
                            case 5:
                                salt = 19;
                                break;
                            default:
                                salt = 70;
                                break;
                        }
                        target[position] = (char) (current ^ (stepKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        stepKey = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    @Inject
    protected AbstractResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        boolean wasEnabled = isEnabled();
        this.request = request;
        this.operationContext = operationContext;

        HttpSession session = this.request.getSession(false);
        AuthenticationCredentials credentials =
                session != null ? (AuthenticationCredentials) SessionParameter.CREDENTIALS.of(session) : null;
        domainName = credentials != null ? credentials.getDomain() : null;
        username = credentials != null ? credentials.getUsername() : null;
        logger = Logger.getLogger(strings[7]);

        // Flips the shared flag when no parameters are available.
        if (Parameters.current() == null) setEnabled(!wasEnabled);
    }

    protected Response.ResponseBuilder fileDownloadResponse(String fileName, String downloadToken) {
        Response.ResponseBuilder builder = Response.ok();
        builder.header(strings[3], WebTools.contentDispositionAttachment(fileName, request.getHeader(strings[5])));
        if (downloadToken != null && !downloadToken.isEmpty()) {
            builder.cookie(new NewCookie(strings[2], downloadToken, "", null, null, DOWNLOAD_TOKEN_AGE_SECOND, request.isSecure()));
        }
        return builder;
    }

    protected Response.ResponseBuilder fileDownloadResponse(String fileName, String downloadToken, StreamingOutput output) {
        return fileDownloadResponse(fileName, downloadToken).entity(output).type(strings[6]);
    }

    protected void assertAuthenticated() throws OperationException {
        String msg = strings[0];
        if (operationContext == null || operationContext.operationContext == null ||
                operationContext.operationContext.session == null || domainName == null || username == null ||
                request.getSession(false) == null) {
            throw new OperationException.OperationAuthenticationException(msg);
        }
    }

    protected void assertRequestValid(Object userRequest) throws OperationException {
        String msg = strings[1];
        if (userRequest == null) {
            throw new OperationException.InvalidOperationDataException(msg);
        }
    }

    protected <V, R> R execute(V operationData, Interactor<V, R> operation) throws OperationException, Validator.ValidationException {
        return operation.call(operationData, operationContext);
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

    public static void setEnabled(boolean enabled) {
        AbstractResource.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
