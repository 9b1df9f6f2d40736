package com.elrorio.inet.mft.operation;

import com.elrorio.util.net.TransportAddress;

public class TransportAddressException extends Exception {

    private static final long serialVersionUID = -9040168070035719650L;
    public final TransportAddress sourceAddress;
    public final TransportAddress targetAddress;

    public TransportAddressException(final TransportAddress sourceAddress,
                                     final TransportAddress targetAddress) {
        this.sourceAddress = sourceAddress;
        this.targetAddress = targetAddress;
    }
}
