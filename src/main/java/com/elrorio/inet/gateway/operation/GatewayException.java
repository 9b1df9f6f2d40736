package com.elrorio.inet.gateway.operation;

public class GatewayException extends Exception {

    public static GatewayException wrap(Throwable cause) {
        return cause instanceof GatewayException ? (GatewayException) cause : new GatewayException(cause);
    }

    public GatewayException() {
    }

    public GatewayException(String message) {
        super(message);
    }

    public GatewayException(String message, Throwable cause) {
        super(message, cause);
    }

    public GatewayException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public GatewayException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
