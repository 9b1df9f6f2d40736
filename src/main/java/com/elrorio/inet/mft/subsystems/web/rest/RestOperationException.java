package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.Exceptions;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RestOperationException extends WebApplicationException {
    
    private static final String contentType = decode("".toCharArray());

    public static RestOperationException wrap(Throwable t){
        return t instanceof RestOperationException 
            ? ((RestOperationException) t) 
            : new RestOperationException(ErrorCode.INTERNAL_ERROR, t.getMessage(), Exceptions.stackTraceOf(t));
    }
    
    public RestOperationException(ErrorData error) {
        super(Response.status(statusOf(error.code)).entity(error).type(contentType).build());
    }

    public RestOperationException(ErrorCode code, String message, String details) {
        this(new ErrorData(code, message, details));
    }

    private static Response.Status statusOf(ErrorCode code) {
        try {
            switch (code) {
                case NOT_AUTHENTICATED:
                    return Response.Status.UNAUTHORIZED;
                case NO_PERMISSIONS:
                case ACCESS_DENIED:
                case RESET_PASSWORD_REQUIRED:
                case SECURED_CONNECTION_REQUIRED:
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
        }catch(RestOperationException s){
            throw s;
        }
    }

    // Removes the XOR mask from a stored string
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (21 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
