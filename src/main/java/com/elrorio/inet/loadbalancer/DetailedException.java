package com.elrorio.inet.loadbalancer;

public class DetailedException extends Exception {
    private final String reason;

    public DetailedException(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
