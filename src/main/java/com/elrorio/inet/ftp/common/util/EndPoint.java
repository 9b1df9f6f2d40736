/*
 * Immutable pair of a raw IP address and a port; the address array is copied on the way in and
 * out, so callers never share it.
 */
package com.elrorio.inet.ftp.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class EndPoint {
    private final byte[] address;
    private final int port;

    public EndPoint(byte[] address, int port) {
        this.address = address.clone();
        this.port = port;
    }

    public byte[] getAddress() {
        return address.clone();
    }

    public InetAddress getInetAddress() throws UnknownHostException {
        // InetAddress.getByAddress throws UnknownHostException unless the array holds 4 or 16
        // bytes.
        return InetAddress.getByAddress(address);
    }

    public int getPort() {
        return port;
    }
}
