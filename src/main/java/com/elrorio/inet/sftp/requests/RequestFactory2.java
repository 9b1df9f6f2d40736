/*
 * Extends RequestFactory1, differing only by reporting protocol version 2.
 */
package com.elrorio.inet.sftp.requests;

public class RequestFactory2 extends RequestFactory1 {

    private static final int VERSION = 2;

    public int getProtocolVersion() {
        return VERSION;
    }

}
