package com.elrorio.inet.gateway.operation;

public class GatewayException2 extends Exception {

    public static GatewayException2 wrap(Throwable error) {
        return error instanceof GatewayException2 ? (GatewayException2) error : new GatewayException2(error);
    }

    public GatewayException2() {
        super();
    }

    public GatewayException2(final String message) {
        super(message);
    }

    public GatewayException2(final String message, final Throwable cause) {
        super(message, cause);
    }

    public GatewayException2(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public GatewayException2(final String message, final Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
