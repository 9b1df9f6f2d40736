package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ExceptionUtils;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RestOperationException extends WebApplicationException {

    private static final String mediaType;

    static {
        // Decodes the response media type (XOR-masked)
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
            index++;
        } while (index < chars.length);
        mediaType = new String(chars).intern();
    }

    public static RestOperationException wrap(Throwable t) {
        return t instanceof RestOperationException ? (RestOperationException) t : new RestOperationException(ErrorCode.INTERNAL_ERROR, t.getMessage(), ExceptionUtils.stackTraceOf(t));
    }

    public RestOperationException(ErrorData errorData) {
        super(Response.status(statusOf(errorData.code)).entity(errorData).type(mediaType).build());
    }

    public RestOperationException(ErrorCode code, String message, String details) {
        this(new ErrorData(code, message, details));
    }

    private static Response.Status statusOf(ErrorCode code) {
        switch (code) {
            case INTERNAL_ERROR:
                return Response.Status.INTERNAL_SERVER_ERROR;
            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;
            case NO_PERMISSIONS:
            case RESET_PASSWORD_REQUIRED:
            case ACCESS_DENIED:
            case SECURED_CONNECTION_REQUIRED:
                return Response.Status.FORBIDDEN;
            case INVALID_PARAMETERS:
            case INVALID_PATH:
                return Response.Status.BAD_REQUEST;
            case PROTOCOL_ERROR:
                return Response.Status.CONFLICT;
            case IO_ERROR:
            default:
                return Response.Status.INTERNAL_SERVER_ERROR;
        }
    }

}
