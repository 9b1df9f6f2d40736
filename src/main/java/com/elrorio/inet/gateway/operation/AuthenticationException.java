package com.elrorio.inet.gateway.operation;

public class AuthenticationException extends GatewayWrapperException {

    public final String accountName;

    public AuthenticationException(String accountName) {
        this.accountName = accountName;
    }
}
