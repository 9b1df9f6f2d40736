package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.Exceptions;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RestOperationException extends WebApplicationException {

    private static final String contentType = decode("");

    public static RestOperationException wrap(Throwable throwable) {
        if (throwable instanceof RestOperationException) {
            return (RestOperationException) throwable;
        }
        return new RestOperationException(ErrorCode.INTERNAL_ERROR, throwable.getMessage(), Exceptions.stackTraceOf(throwable));
    }

    public RestOperationException(ErrorData error) {
        super(Response.status(statusOf(error.code)).entity(error).type(contentType).build());
    }

    public RestOperationException(ErrorCode code, String message, String details) {
        this(new ErrorData(code, message, details));
    }

    private static Response.Status statusOf(ErrorCode code) {
        switch (code) {
            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;
            case NO_PERMISSIONS:
            case SECURED_CONNECTION_REQUIRED:
            case ACCESS_DENIED:
            case RESET_PASSWORD_REQUIRED:
                return Response.Status.FORBIDDEN;
            case PROTOCOL_ERROR:
                return Response.Status.CONFLICT;
            case INVALID_PARAMETERS:
            case INVALID_PATH:
                return Response.Status.BAD_REQUEST;
            case IO_ERROR:
            case INTERNAL_ERROR:
            default:
                return Response.Status.INTERNAL_SERVER_ERROR;
        }
    }

    // Restores a string from its packed form.
    private static String decode(String packed) {
        char[] chars = packed.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 7 ^ keyAt(i % 7);
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 16;
            case 1:
                return 7;
            case 2:
                return 41;
            case 3:
                return 62;
            case 4:
                return 94;
            case 5:
                return 106;
            default:
                return 61;
        }
    }
}
