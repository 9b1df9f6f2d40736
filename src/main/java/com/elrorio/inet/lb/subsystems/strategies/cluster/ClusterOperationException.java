package com.elrorio.inet.lb.subsystems.strategies.cluster;

class ClusterOperationException extends Exception    {

    private ClusterOperationException()   {
    }

    ClusterOperationException(ClusterAccessMarker marker)   {
        this();
    }
}
