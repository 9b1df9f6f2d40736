package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ExceptionUtils;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RestOperationException extends WebApplicationException {

    public RestOperationException(ErrorData errorData) {
        super(Response.status(statusOf(errorData.code))
          .entity(errorData)
          .type(contentType)
          .build());
    }

    public RestOperationException(ErrorCode errorCode, String message, String details) {
        this(new ErrorData(errorCode, message, details));
    }

    public static RestOperationException wrap(Throwable e) {
        if (e instanceof RestOperationException) {
            return (RestOperationException) e;
        }

        return new RestOperationException(ErrorCode.INTERNAL_ERROR, e.getMessage(), ExceptionUtils.stackTraceOf(e));
    }

    // Decodes the response content type
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (60 ^ key));
            index++;
        } while (index < chars.length);
        contentType = new String(chars).intern();
    }

    private static Response.Status statusOf(ErrorCode code) {
        switch (code) {
            case ACCESS_DENIED:
            case NO_PERMISSIONS:
            case SECURED_CONNECTION_REQUIRED:
            case RESET_PASSWORD_REQUIRED:
                return Response.Status.FORBIDDEN;
            case PROTOCOL_ERROR:
                return Response.Status.CONFLICT;
            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;
            case IO_ERROR:
            case INVALID_PARAMETERS:
            case INVALID_PATH:
                return Response.Status.BAD_REQUEST;
            default:
                return Response.Status.INTERNAL_SERVER_ERROR;
        }
    }

    // variables
    private static final String contentType;

}
