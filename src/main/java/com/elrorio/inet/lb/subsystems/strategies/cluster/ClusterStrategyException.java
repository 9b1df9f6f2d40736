package com.elrorio.inet.lb.subsystems.strategies.cluster;

public class ClusterStrategyException extends Exception {
    public ClusterStrategyException() {
    }

    public ClusterStrategyException(String message) {
        super(message);
    }

    public ClusterStrategyException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClusterStrategyException(Throwable cause) {
        super(cause);
    }
}
