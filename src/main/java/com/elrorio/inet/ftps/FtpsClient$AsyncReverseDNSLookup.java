/*
 * Resolves a host name to its numeric address text on its own thread. The caller starts it, waits
 * for it to end, then reads the outcome through the static accessors.
 */
package com.elrorio.inet.ftps;

import java.net.InetAddress;

class FtpsClient$AsyncReverseDNSLookup
extends Thread {
    /**
     * These fields have no locking, so read them only after the thread has ended.
     */
    private boolean resolved;
    private String hostname;
    final FtpsClient ftpsClient;

    private FtpsClient$AsyncReverseDNSLookup(FtpsClient ftpsClient, String hostname) {
        this.ftpsClient = ftpsClient;
        this.hostname = hostname;
    }

    @Override
    public void run() {
        try {
            this.hostname = InetAddress.getByName(this.hostname).getHostAddress();
            this.resolved = true;
        }
        catch (Exception exception) {
            // On failure, hostname keeps the name it was given.
            this.resolved = false;
        }
    }

    FtpsClient$AsyncReverseDNSLookup(FtpsClient ftpsClient, String hostname, FtpsClient$AccessMarker accessMarker) {
        this(ftpsClient, hostname);
    }

    static boolean isResolved(FtpsClient$AsyncReverseDNSLookup lookup) {
        return lookup.resolved;
    }

    static String getHost(FtpsClient$AsyncReverseDNSLookup lookup) {
        return lookup.hostname;
    }
}
