package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpTransfer;

import java.util.TimeZone;

public class FtpTransferFactory implements TransferFactory {
    public com.elrorio.filetransfer.m connect(ConnectionProfile connectionProfile) {
        FtpTransfer client = new FtpTransfer(connectionProfile.getHost(), connectionProfile.getUsername(), connectionProfile.getPassword(), connectionProfile.getPort());
        this.configureTransfer(client);
        return client;
    }

    private void configureTransfer(FtpTransfer client) {
        client.b(AppContext.instance.getTransferMode());
        client.a((long) AppContext.instance.getTimeout());
        client.a(TimeZone.getDefault());
        if (!(AppContext.instance.getHostComponent() instanceof FtpApplet)) {
            client.j(AppContext.instance.getCurrentProfile().isNoopKeepAlive());
            client.h(AppContext.instance.getCurrentProfile().isUtf8Names());
            client.i(AppContext.instance.getCurrentProfile().isMlsd());
            client.a(AppContext.instance.getCurrentProfile().isSkipHidden());
            client.b(AppContext.instance.getCurrentProfile().isSkipSymlinks());
        } else {
            client.j(AppContext.instance.isNoopKeepAlive());
            client.h(AppContext.instance.isUtf8Names());
            client.i(AppContext.instance.isMlsd());
            client.a(AppContext.instance.isSkipHidden());
            client.b(AppContext.instance.isSkipSymlinks());
        }
    }
}
