package com.elrorio.inet;

import java.net.InetAddress;

class HostResolver extends Thread {

    final private FtpClient2 ftpClient;
    private String host;
    private boolean resolved;

    private HostResolver(FtpClient2 ftpClient, String host) {
        super();
        this.ftpClient = ftpClient;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            host = InetAddress.getByName(host).getHostAddress();
            resolved = true;
        } catch (Exception ex) {
            resolved = false;
        }
    }

}
