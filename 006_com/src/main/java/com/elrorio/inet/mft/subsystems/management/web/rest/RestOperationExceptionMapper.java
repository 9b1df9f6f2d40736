package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.adapter.management.ManagementErrorException;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.EntityInUseException;
import com.elrorio.inet.mftserver.operation.EntityNotFoundException;
import com.elrorio.inet.mftserver.operation.InvalidParametersException;
import com.elrorio.inet.mftserver.operation.InvalidServiceParametersException;
import com.elrorio.inet.mftserver.operation.OperationError;
import com.elrorio.inet.mftserver.operation.OperationException2;
import com.elrorio.inet.mftserver.operation.TestException;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.OutOfDateException;
import com.elrorio.util.PassiveAddressParser;
import com.elrorio.util.ResourceNotFoundException;
import com.elrorio.util.WrappedException;

import java.net.BindException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLSyntaxErrorException;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Variant;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.StringEscapeUtils;

@Provider
public class RestOperationExceptionMapper implements ExceptionMapper<RestOperationException> {
    @Context
    private javax.inject.Provider<Request> requestProvider;

    /**
     * Translates various application-level exceptions into HTTP error responses.
     * 
     * @param exception The exception to translate to HTTP.
     * @return The HTTP response identifying the error.
     */    
    @Override
    public Response toResponse(RestOperationException exception) {
        Throwable cause = causeOf(exception);
        try {
            throw cause;
        } catch (ManagementErrorException e) {
            //check error code
            switch (e.errorCode) {
                case PROTOCOL_ERROR:
                    return errorFor(ErrorCode.INTERNAL_ERROR, e.description, e.details);
                case INVALID_CREDENTIALS:
                    return errorFor(ErrorCode.BAD_CREDENTIALS,  e.description, e.details);
                case NOT_AUTHENTICATED:
                    return errorFor(ErrorCode.NOT_AUTHENTICATED,  e.description, e.details);
                case OPERATION_NOT_ALLOWED:
                    return errorFor(ErrorCode.NO_PERMISSIONS, e.description, "");
                case INVALID_OPERATION_DATA:
                    return errorFor(ErrorCode.INVALID_PARAMETERS, e.description, e.details);
                case ENTITY_NOT_FOUND:
                    return errorFor(ErrorCode.NOT_FOUND, e.description, e.details);
                case ENTITY_ALREADY_EXISTS:
                    return errorFor(ErrorCode.ALREADY_EXISTS, e.description, e.details);
                case ENTITY_OUT_OF_DATE:
                    return errorFor(ErrorCode.OUT_OF_DATE, e.description, e.details);
                case ENTITY_IN_USE:
                    return errorFor(ErrorCode.IN_USE, e.description, e.details);
                case INTERNAL_SERVER_ERROR:
                    return errorFor(ErrorCode.INTERNAL_ERROR, e.description, e.details);
                default:
                    return errorFor(ErrorCode.INTERNAL_ERROR, e.description, e.details);
            }
        } catch (InvalidParametersException e) {
            return errorFor(ErrorCode.INVALID_PARAMETERS,  messageOf(e));
        } catch (FaultException e) {
            return errorFor(ErrorCode.NO_PERMISSIONS,  messageOf(e));             
        } catch (ParameterValueException e) {
            return errorFor(ErrorCode.ALREADY_EXISTS,  errorTexts[4]);
        } catch (EntityNotFoundException | NotFoundException e) {
            return errorFor(ErrorCode.NOT_FOUND,  messageOf(e));
        } catch (OperationError e) {
            return errorFor(ErrorCode.OUT_OF_DATE,  "");
        } catch (EntityInUseException e) {
            return errorFor(ErrorCode.IN_USE,  messageOf(e));
        } catch (BindException e) {
            return errorFor(ErrorCode.INVALID_SERVICE_PARAMETERS,  messageOf(e));
        } catch (InvalidServiceParametersException e) {
            return errorFor(ErrorCode.INVALID_SERVICE_PARAMETERS,  messageOf(e));
        } catch (DuplicateEntryException e) {
            return errorFor(ErrorCode.INVALID_PARAMETERS,  messageOf(e));
        } catch (TestException e) {
            return errorFor(ErrorCode.TEST_ERROR, messageOf(e));
        } catch (DefaultWrappedException e) {
            return errorFor(ErrorCode.ALREADY_EXISTS,  errorTexts[7]);
        } catch (ResourceNotFoundException e) {
            return errorFor(ErrorCode.NOT_FOUND,  messageOf(e));
        } catch (OutOfDateException e) {
            return errorFor(ErrorCode.OUT_OF_DATE,  "");
        } catch (PassiveAddressParser e) {
            return errorFor(ErrorCode.IN_USE,  "");
        } catch (SQLException e) {
            if (sqlAuthorizationError(e)) {
                return errorFor(ErrorCode.INVALID_PARAMETERS, errorTexts[14], messageOf(e));
            } else if (sqlUniqueConstraintError(e)) {
                return errorFor(ErrorCode.ALREADY_EXISTS, errorTexts[7]);
            } else if (sqlDataError(e) || sqlSyntaxError(e)) {
                return errorFor(ErrorCode.INVALID_PARAMETERS, String.format(errorTexts[2], e.getErrorCode(), e
                        .getSQLState()));
            } else {
                return errorFor(ErrorCode.INTERNAL_ERROR, errorTexts[8], messageOf(e));
            }

        } catch (RestOperationException e) {
            if (e.errorData != null) {
                return errorFor(e.errorData.code, e.errorData.message, e.errorData.details);
            } else {
                return errorFor(Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_ERROR, messageOf(e), "");
            }
        } catch (WebApplicationException e){
            return e.getResponse();
        } catch (Throwable e) {
            return errorFor(Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_ERROR, messageOf(e), "");
        }
    }

    private Response errorFor(ErrorCode code, String message) {
        return errorFor(code, message, "");
    }
    
    private Response errorFor(ErrorCode code, String message, String details) {
        Response.Status status = statusOf(code);
        return errorFor(status, code, message, details);
    }

    private Response errorFor(Response.Status status, ErrorCode code, String message, String details) {
        Request request = requestProvider.get();
        Variant v = request.selectVariant(Variant.mediaTypes(MediaType.APPLICATION_JSON_TYPE, MediaType.TEXT_HTML_TYPE)
                .build());
        MediaType type = v == null || status == Response.Status.UNAUTHORIZED
                ? MediaType.APPLICATION_JSON_TYPE : v.getMediaType();

        Response.ResponseBuilder builder = Response.status(status).type(type);
        Object entity = MediaType.APPLICATION_JSON_TYPE.equals(type)
                ? new ErrorData(code, StringEscapeUtils.escapeHtml4(message), StringEscapeUtils.escapeHtml4(details))
                        : StringEscapeUtils.escapeHtml4(message);
        return builder.entity(entity).build();
    }

    private Response.Status statusOf(ErrorCode code) {
        switch (code) {
            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;
            case BAD_CREDENTIALS:
            case BAD_CERTIFICATE:
            case SESSION_EXPIRED:
            case ACCESS_DENIED:
            case NO_PERMISSIONS:
            case INVALID_OTP:
                return Response.Status.FORBIDDEN;
            case NOT_FOUND:
                return Response.Status.NOT_FOUND;
            case KEY_ALREADY_EXISTS:
            case SERVICE_EXISTS:
            case ALREADY_EXISTS:
                return Response.Status.CONFLICT;
            case IN_USE:
            case OUT_OF_DATE:
                return Response.Status.PRECONDITION_FAILED;
            case INVALID_KEY_FILE:
            case UNSUPPORTED_DB_DRIVER:
            case INVALID_SERVICE_PARAMETERS:
            case INVALID_PARAMETERS:
            case INVALID_EMAIL_SERVER_CREDENTIALS:
            case INVALID_EMAIL_SERVER_PARAMETERS:
            case INVALID_FAILOVER_CREDENTIALS:
            case INVALID_FAILOVER_PARAMETERS:
            case TEST_INVALID_CREDENTIALS:
            case TEST_ERROR:
                return Response.Status.BAD_REQUEST;
            case INTERNAL_ERROR:
            default:
                return Response.Status.INTERNAL_SERVER_ERROR;
        }
    }

    private Throwable causeOf(Throwable exception) {
        if (exception.getCause() == null) {
            return exception;
        } else {
            if (ManagementErrorException.class.isAssignableFrom(exception.getClass())
                    || WrappedException.class.isAssignableFrom(exception.getClass())
                    || OperationException2.class.isAssignableFrom(exception.getClass())) {
                if (exception.getCause() == null) {
                    return exception;
                } else {
                    return causeOf(exception.getCause());
                }
            } else{
                return causeOf(exception.getCause());
            }
        }
    }

    private String messageOf(Throwable exception) {
        String message = causeOf(exception).getMessage();
        if(message != null && ! message.isEmpty()) {
            return message;
        } 
        return exception.getMessage();
    }
    
    private boolean sqlAuthorizationError(SQLException exception){
        String sqlState = exception.getSQLState();
        int errorCode = exception.getErrorCode();
        return (errorCode == 28000 && sqlState != null && sqlState.contains(errorTexts[15]))
                || exception instanceof SQLInvalidAuthorizationSpecException;
    }
    
    private boolean sqlUniqueConstraintError(SQLException exception) {
        String sqlState = exception.getSQLState();
        int errorCode = exception.getErrorCode();
        if (errorCode == 23505 && sqlState != null && sqlState.contains(errorTexts[1])) {
            return true;
        } else if ((errorCode == 1022 && sqlState != null && sqlState.contains(errorTexts[5]))
                || errorTexts[6].equals(sqlState)) {
            return true;
        } else if (errorTexts[11].equals(sqlState) || errorTexts[3].equals(sqlState)) {
            return true;
        } else if (errorTexts[12].equals(sqlState)) {
            return true;
        } else if (errorTexts[9].equals(sqlState)) {
            return true;
        } else if (errorCode == -803 && sqlState != null && sqlState.contains(errorTexts[0])) {
            return true;
        } else return exception instanceof SQLIntegrityConstraintViolationException;
    }
    
    private boolean sqlDataError(SQLException exception){
        String sqlState = exception.getSQLState();
        int errorCode = exception.getErrorCode();
        return (sqlState != null && sqlState.contains(errorTexts[13])) || errorCode == 22001 || errorCode == 1406 || errorCode == -302 || exception instanceof SQLDataException;
    }
    
    private boolean sqlSyntaxError(SQLException exception){
        String sqlState = exception.getSQLState();
        int errorCode = exception.getErrorCode();
        return (errorCode == 42122 && sqlState != null && sqlState.contains(errorTexts[10])) || exception instanceof SQLSyntaxErrorException;
    }

    private static final String[] errorTexts;
    // Decodes the packed text table: two packed blocks of length-prefixed parts, each char XOR-masked.
    static {
        String[] texts = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = (char) 5;
        int i = -1;
        int seed = 65;
        boolean lastBlock = false;
        for (;;) {
            ++i;
            char[] chars = packed.substring(i, i + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                ++k;
            } while (k < chars.length);
            texts[count++] = new String(chars).intern();
            if ((i += partLength) < packedLength) {
                partLength = packed.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = (char) 20;
            i = -1;
            seed = 96;
            lastBlock = true;
        }
        errorTexts = texts;
    }

}
