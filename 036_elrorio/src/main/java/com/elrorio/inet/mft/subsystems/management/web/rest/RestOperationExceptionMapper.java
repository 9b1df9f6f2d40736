package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.ManagementService;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class RestOperationExceptionMapper implements ExceptionMapper<RestOperationException> {

    // Stored XOR-masked and unmasked once at class load.
    private static final String contentType = decode("");

    @Override
    public Response toResponse(RestOperationException e) {
        ErrorData errorData = errorDataOf(e.getCause() != null ? e.getCause() : e);
        return Response.status(statusOf(errorData.code)).entity(errorData).type(contentType).build();
    }

    private ErrorData errorDataOf(Throwable cause) {
        if (cause instanceof ManagementService.ServerException) {
            ManagementService.ServerException serverException = (ManagementService.ServerException) cause;
            return new ErrorData(
                    errorCodeOf(serverException.code),
                    serverException.description,
                    serverException.details);
        } else if (cause instanceof RestOperationException) {
            RestOperationException e = (RestOperationException) cause;
            if (e.errorData != null)
                return e.errorData;
        }
        return new ErrorData(ErrorCode.INTERNAL_ERROR, cause.getMessage(), cause);
    }

    private ErrorCode errorCodeOf(com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode errorCode) {
        switch (errorCode) {
            case NOT_AUTHENTICATED: return ErrorCode.NOT_AUTHENTICATED;
            case SESSION_EXPIRED: return ErrorCode.SESSION_EXPIRED;
            case BAD_CREDENTIALS: return ErrorCode.BAD_CREDENTIALS;
            case DOMAIN_NOT_FOUND:
            case OFTP_MESSAGE_NOT_FOUND:
            case AS2_MESSAGE_NOT_FOUND: return ErrorCode.NOT_FOUND;
            case SERVICE_EXISTS: return ErrorCode.SERVICE_EXISTS;
            case OPERATION_NOT_ALLOWED:
            case ACCOUNT_NOT_ALLOWED:
            case PASSWORD_NOT_ALLOWED: return ErrorCode.NO_PERMISSIONS;
            case INVALID_FAILOVER_PARAMETERS: return ErrorCode.INVALID_FAILOVER_PARAMETERS;
            case INVALID_FAILOVER_CREDENTIALS: return ErrorCode.INVALID_FAILOVER_CREDENTIALS;
            case INVALID_EMAIL_SERVER_PARAMETERS: return ErrorCode.INVALID_EMAIL_SERVER_PARAMETERS;
            case INVALID_EMAIL_SERVER_CREDENTIALS: return ErrorCode.INVALID_EMAIL_SERVER_CREDENTIALS;
            case UNSUPPORTED_DB_DRIVER: return ErrorCode.UNSUPPORTED_DB_DRIVER;
            case TEST_INVALID_CREDENTIALS: return ErrorCode.TEST_INVALID_CREDENTIALS;
            case TEST_ERROR: return ErrorCode.TEST_ERROR;
            case SERVER_ERROR: return ErrorCode.INTERNAL_ERROR;
            default: return ErrorCode.INTERNAL_ERROR;

        }
    }

    private Response.Status statusOf(ErrorCode errorCode) {
        switch (errorCode) {

            case INVALID_KEY_FILE:
            case INVALID_FAILOVER_PARAMETERS:
            case INVALID_FAILOVER_CREDENTIALS:
            case INVALID_EMAIL_SERVER_PARAMETERS:
            case INVALID_EMAIL_SERVER_CREDENTIALS:
            case INVALID_PARAMETERS:
            case UNSUPPORTED_DB_DRIVER:
            case TEST_INVALID_CREDENTIALS:
            case TEST_ERROR:
                return Response.Status.BAD_REQUEST;

            case NOT_FOUND:
                return Response.Status.NOT_FOUND;

            case SERVICE_EXISTS:
            case KEY_ALREADY_EXISTS:
                return Response.Status.CONFLICT;

            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;

            case BAD_CREDENTIALS:
            case BAD_CERTIFICATE:
            case SESSION_EXPIRED:
            case NO_PERMISSIONS:
                return Response.Status.FORBIDDEN;

            case INTERNAL_ERROR:
                return Response.Status.INTERNAL_SERVER_ERROR;

            default:
                return Response.Status.INTERNAL_SERVER_ERROR;

        }
    }

    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
