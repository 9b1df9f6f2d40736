package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ThrowableTools;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RestOperationException extends WebApplicationException {

    private static final String mediaType;

    // Decodes the media type of the error response.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int remaining = charCount;
        char[] buffer = chars;
        int key = 80;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] target = buffer;
                int position = index;
                while (true) {
                    char current = target[position];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 95;
                            break;
                        case 1:
                            salt = 16;
                            break;
                        case 2:
                            salt = 96;
                            break;
                        case 3:
                            salt = 111;
                            break;
                        case 4:
                            salt = 37;
                            break;
                        case 5:
                            salt = 52;
                            break;
                        default:
                            salt = 84;
                            break;
                    }
                    target[position] = (char) (current ^ (currentKey ^ salt));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    target = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            if (remaining <= index) {
                mediaType = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    public static RestOperationException wrap(Throwable throwable) {
        if (throwable instanceof RestOperationException) return (RestOperationException) throwable;
        return new RestOperationException(ErrorCode.INTERNAL_ERROR, throwable.getMessage(), ThrowableTools.detailsOf(throwable));
    }

    public RestOperationException(ErrorData errorData) {
        super(Response.status(statusOf(errorData.code)).entity(errorData).type(mediaType).build());
    }

    public RestOperationException(ErrorCode code, String message, String details) {
        this(new ErrorData(code, message, details));
    }

    private static Response.Status statusOf(ErrorCode code) {
        switch (code) {
            case IO_ERROR:
            case INVALID_PATH:
            case INVALID_PARAMETERS:
                return Response.Status.BAD_REQUEST;
            case NOT_AUTHENTICATED:
                return Response.Status.UNAUTHORIZED;
            case ACCESS_DENIED:
            case NO_PERMISSIONS:
            case SECURED_CONNECTION_REQUIRED:
            case RESET_PASSWORD_REQUIRED:
                return Response.Status.FORBIDDEN;
            case PROTOCOL_ERROR:
                return Response.Status.CONFLICT;
            default:
                return Response.Status.INTERNAL_SERVER_ERROR;
        }
    }
}
