package com.elrorio.inet;

import java.net.InetAddress;

class HostNameResolver
extends Thread {
    private String hostName = null;
    private boolean resolved = false;

    private HostNameResolver(FtpClient2 ftpClient, String hostName) {
        this.hostName = hostName;
    }

    @Override
    public void run() {
        boolean failed = false;
        try {
            InetAddress inetAddress = InetAddress.getByName(this.hostName);
            this.hostName = inetAddress.getHostAddress();
        }
        catch (Exception exception) {
            failed = true;
            this.resolved = false;
            return;
        }
        finally {
            if (!failed) {
                this.resolved = true;
            }
        }
    }

    HostNameResolver(FtpClient2 ftpClient, String hostName, Placeholder placeholder) {
        this(ftpClient, hostName);
    }

    static boolean isResolved(HostNameResolver resolver) {
        return resolver.resolved;
    }

    static String getHostName(HostNameResolver resolver) {
        return resolver.hostName;
    }
}
