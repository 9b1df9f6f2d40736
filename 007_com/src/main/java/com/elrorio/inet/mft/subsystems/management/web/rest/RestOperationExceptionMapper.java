package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.adapter.management.ManagementProtocolException;
import com.elrorio.inet.mftserver.operation.EntityNotFoundException;
import com.elrorio.inet.mftserver.operation.EntityOutOfDateException;
import com.elrorio.inet.mftserver.operation.InvalidParametersException;
import com.elrorio.inet.mftserver.operation.InvalidServiceParametersException;
import com.elrorio.inet.mftserver.operation.TestFailedException;
import com.elrorio.inet.mftserver.operation.PermissionDeniedException;
import com.elrorio.inet.mftserver.operation.InvalidOperationDataException;
import com.elrorio.inet.mftserver.operation.WrapperException;
import com.elrorio.inet.mftserver.operation.EntityAlreadyExistsException;
import com.elrorio.inet.mftserver.operation.EntityInUseException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.UtilException;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.InUseException;

import java.net.BindException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLSyntaxErrorException;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Variant;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringEscapeUtils;

import static com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode.*;

@Provider
public class RestOperationExceptionMapper implements ExceptionMapper<RestOperationException> {

    @Context
    private javax.inject.Provider<Request> requestProvider;

    private final static String[] STRINGS;

    @Override
    @SneakyThrows
    public Response toResponse(RestOperationException e) {
        Throwable throwable = causeOf(e);
        try {
            throw throwable;
        } catch (ManagementProtocolException ex) {
            try {
                switch (ex.type) {
                    case INVALID_CREDENTIALS:
                        return errorFor(BAD_CREDENTIALS, ex.message, ex.details);
                    case NOT_AUTHENTICATED:
                        return errorFor(NOT_AUTHENTICATED, ex.message, ex.details);
                    case OPERATION_NOT_ALLOWED:
                        return errorFor(NO_PERMISSIONS, ex.message, "");
                    case INVALID_OPERATION_DATA:
                        return errorFor(INVALID_PARAMETERS, ex.message, ex.details);
                    case ENTITY_NOT_FOUND:
                        return errorFor(NOT_FOUND, ex.message, ex.details);
                    case ENTITY_ALREADY_EXISTS:
                        return errorFor(ALREADY_EXISTS, ex.message, ex.details);
                    case ENTITY_OUT_OF_DATE:
                        return errorFor(OUT_OF_DATE, ex.message, ex.details);
                    case ENTITY_IN_USE:
                        return errorFor(IN_USE, ex.message, ex.details);
                    case INTERNAL_SERVER_ERROR:
                    case PROTOCOL_ERROR:
                    default:
                        return errorFor(INTERNAL_ERROR, ex.message, ex.details);
                }
            } catch (ManagementProtocolException inner) {
                throw unwrapException(inner);
            }
        } catch (InvalidOperationDataException mex) {
            return errorFor(INVALID_PARAMETERS, messageOf(mex));
        } catch (PermissionDeniedException mex) {
            return errorFor(NO_PERMISSIONS, messageOf(mex));
        } catch (EntityAlreadyExistsException mex) {
            return errorFor(ALREADY_EXISTS, STRINGS[9]);
        } catch (EntityNotFoundException | javax.ws.rs.NotFoundException mex) {
            return errorFor(NOT_FOUND, messageOf(mex));
        } catch (EntityOutOfDateException mex) {
            return errorFor(OUT_OF_DATE, "");
        } catch (EntityInUseException mex) {
            return errorFor(IN_USE, messageOf(mex));
        } catch (BindException mex) {
            return errorFor(INVALID_SERVICE_PARAMETERS, messageOf(mex));
        } catch (InvalidServiceParametersException mex) {
            return errorFor(INVALID_SERVICE_PARAMETERS, messageOf(mex));
        } catch (InvalidParametersException mex) {
            return errorFor(INVALID_PARAMETERS, messageOf(mex));
        } catch (TestFailedException mex) {
            return errorFor(TEST_ERROR, messageOf(mex));
        } catch (DefaultUtilException utilEx) {
            return errorFor(ALREADY_EXISTS, STRINGS[6]);
        } catch (NotFoundException2 mex) {
            return errorFor(NOT_FOUND, messageOf(mex));
        } catch (NoRowsUpdatedException mex) {
            return errorFor(OUT_OF_DATE, "");
        } catch (InUseException utilEx) {
            return errorFor(IN_USE, "");
        } catch (SQLException utilEx) {
            try {
                if (uniqueConstraintError(utilEx)) {
                    return errorFor(ALREADY_EXISTS, STRINGS[6]);
                }
            } catch (ManagementProtocolException inner) {
                throw unwrapException(inner);
            }

            try {
                if (sqlDataError(utilEx) || sqlSyntaxError(utilEx)) {
                    return errorFor(INVALID_PARAMETERS, String.format(STRINGS[3], utilEx.getErrorCode(), utilEx.getSQLState()));
                }
            } catch (ManagementProtocolException inner) {
                throw unwrapException(inner);
            }

            return errorFor(INTERNAL_ERROR, STRINGS[5], messageOf(utilEx));
        } catch (RestOperationException restEx) {
            try {
                if (restEx.errorData != null) {
                    return errorFor(restEx.errorData.code, restEx.errorData.message, restEx.errorData.details);
                }
            } catch (ManagementProtocolException inner) {
                throw unwrapException(inner);
            }

            return errorFor(Response.Status.INTERNAL_SERVER_ERROR, INTERNAL_ERROR, messageOf(restEx), "");
        } catch (WebApplicationException webEx) {
            return webEx.getResponse();
        } catch (Throwable t) {
            return errorFor(Status.INTERNAL_SERVER_ERROR, INTERNAL_ERROR, messageOf(t), "");
        }
    }

    private Response errorFor(ErrorCode code, String message) throws Exception {
        return errorFor(code, message, "");
    }

    private Response errorFor(ErrorCode code, String message, String details) throws Exception {
        return errorFor(statusOf(code), code, message, details);
    }

    @SneakyThrows
    private Response errorFor(Status status, ErrorCode code, String message, String details) {
        Variant variant = ((Request)this.requestProvider.get()).selectVariant(Variant.mediaTypes(new MediaType[]{MediaType.APPLICATION_JSON_TYPE, MediaType.TEXT_HTML_TYPE}).build());

        // Unauthorized responses are always sent as JSON
        MediaType mediaType;
        try {
            mediaType = variant != null && status != Status.UNAUTHORIZED ? variant.getMediaType() : MediaType.APPLICATION_JSON_TYPE;
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        ResponseBuilder builder = Response.status(status).type(mediaType);
        Object entity;
        try {
            entity = MediaType.APPLICATION_JSON_TYPE.equals(mediaType) ? new ErrorData(code, StringEscapeUtils.escapeHtml4(message), StringEscapeUtils.escapeHtml4(details)) : StringEscapeUtils.escapeHtml4(message);
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        return builder.entity(entity).build();
    }

    private Status statusOf(ErrorCode code) throws Exception {
        try {
            switch (code) {
                case INVALID_KEY_FILE:
                case INVALID_FAILOVER_PARAMETERS:
                case INVALID_FAILOVER_CREDENTIALS:
                case INVALID_EMAIL_SERVER_PARAMETERS:
                case INVALID_EMAIL_SERVER_CREDENTIALS:
                case INVALID_SERVICE_PARAMETERS:
                case INVALID_PARAMETERS:
                case UNSUPPORTED_DB_DRIVER:
                case TEST_INVALID_CREDENTIALS:
                case TEST_ERROR:
                    return Status.BAD_REQUEST;
                case NOT_AUTHENTICATED:
                    return Status.UNAUTHORIZED;
                case SESSION_EXPIRED:
                case ACCESS_DENIED:
                case INVALID_OTP:
                case BAD_CREDENTIALS:
                case BAD_CERTIFICATE:
                case NO_PERMISSIONS:
                    return Status.FORBIDDEN;
                case NOT_FOUND:
                    return Status.NOT_FOUND;
                case ALREADY_EXISTS:
                case KEY_ALREADY_EXISTS:
                case SERVICE_EXISTS:
                    return Status.CONFLICT;
                case OUT_OF_DATE:
                case IN_USE:
                    return Status.PRECONDITION_FAILED;
                case INTERNAL_ERROR:
                default:
                    return Status.INTERNAL_SERVER_ERROR;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }
    }

    private static Exception unwrapException(Exception exception) {
        return exception;
    }

    // Walks the cause chain down to the innermost throwable
    private Throwable causeOf(Throwable e) throws Exception {
        try {
            if (e.getCause() == null) {
                return e;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (!ManagementProtocolException.class.isAssignableFrom(e.getClass()) && !UtilException.class.isAssignableFrom(e.getClass()) && !WrapperException.class.isAssignableFrom(e.getClass())) {
                try {
                    if (e.getCause() == null) {
                        return e;
                    }
                } catch (NotFoundException notFound) {
                    throw unwrapException(notFound);
                }

                return this.causeOf(e.getCause());
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        return this.causeOf(e.getCause());
    }

    private String messageOf(Throwable e) throws Exception {
        String message = this.causeOf(e).getMessage();

        try {
            return message != null && !message.isEmpty() ? message : e.getMessage();
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }
    }

    // Recognizes vendor-specific unique constraint violations
    private boolean uniqueConstraintError(SQLException e) throws Exception {
        String sqlState = e.getSQLState();
        int errorCode = e.getErrorCode();
        
        try {
            if (errorCode == 23505 && sqlState != null && sqlState.contains(STRINGS[4])) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (errorCode == 1022 && sqlState != null && sqlState.contains(STRINGS[11])) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (STRINGS[13].equals(sqlState)) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (STRINGS[12].equals(sqlState)) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (STRINGS[8].equals(sqlState)) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (STRINGS[2].equals(sqlState)) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (STRINGS[10].equals(sqlState)) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        try {
            if (errorCode == -803 && sqlState != null && sqlState.contains(STRINGS[1])) {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }

        return e instanceof SQLIntegrityConstraintViolationException;
    }

    private boolean sqlDataError(SQLException e) throws Exception {
        String sqlState = e.getSQLState();
        int errorCode = e.getErrorCode();

        try {
            if ((sqlState == null || !sqlState.contains(STRINGS[7])) && errorCode != 22001 && errorCode != 1406 && errorCode != -302) {
                try {
                    return e instanceof SQLDataException;
                } catch (NotFoundException notFound) {
                    throw unwrapException(notFound);
                }
            } else {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }
    }

    private boolean sqlSyntaxError(SQLException e) throws Exception {
        String sqlState = e.getSQLState();
        int errorCode = e.getErrorCode();

        try {
            if (errorCode != 42122 || sqlState == null || !sqlState.contains(STRINGS[0])) {
                try {
                    return e instanceof SQLSyntaxErrorException;
                } catch (NotFoundException notFound) {
                    throw unwrapException(notFound);
                }
            } else {
                return true;
            }
        } catch (NotFoundException notFound) {
            throw unwrapException(notFound);
        }
    }

    static {
        // Decodes the string table from length-prefixed, XOR-masked chunks
        String[] decoded = new String[14];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        outer: while (true) {
            int key = 41;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            key = 72;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = mixKey;
                        char ch = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 93;
                                break;
                            case 1:
                                salt = 53;
                                break;
                            case 2:
                                salt = 94;
                                break;
                            case 3:
                                salt = 111;
                                break;
                            case 4:
                                salt = 113;
                                break;
                            case 5:
                                salt = 92;
                                break;
                            default:
                                salt = 51;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (outKey ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
