package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.Exceptions;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RestOperationException extends WebApplicationException {

    private static final String MEDIA_TYPE;

    static {
        // decodes the response media type
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (123 ^ mask));
            pos++;
        } while (pos < chars.length);
        MEDIA_TYPE = new String(chars).intern();
    }

    public static RestOperationException wrap(Throwable throwable) {
        return throwable instanceof RestOperationException ? (RestOperationException) throwable : new RestOperationException(ErrorCode.INTERNAL_ERROR, throwable.getMessage(), Exceptions.describe(throwable));
    }

    public RestOperationException(ErrorData error) {
        super(Response.status(statusOf(error.code)).entity(error).type(MEDIA_TYPE).build());
    }

    public RestOperationException(ErrorCode code, String message, String details) {
        this(new ErrorData(code, message, details));
    }

    private static Response.Status statusOf(ErrorCode code) {
        switch (code) {
            case ACCESS_DENIED:
            case NO_PERMISSIONS:
            case RESET_PASSWORD_REQUIRED:
            case SECURED_CONNECTION_REQUIRED:
                return Response.Status.FORBIDDEN;
            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;
            case INVALID_PATH:
            case INVALID_PARAMETERS:
            case IO_ERROR:
                return Response.Status.BAD_REQUEST;
            case PROTOCOL_ERROR:
                return Response.Status.CONFLICT;
            default:
                return Response.Status.INTERNAL_SERVER_ERROR;
        }
    }
}
