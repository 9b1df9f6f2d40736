package com.elrorio.inet.lb.subsystems.strategies.cluster;

public
class ClusterException extends Exception {

    public
    ClusterException() {
    }

    public
    ClusterException(String s) {
        super(s);
    }

    public
    ClusterException(String s, Throwable cause) {
        super(s, cause);
    }

    public
    ClusterException(Throwable cause) {
        super(cause);
    }
}
