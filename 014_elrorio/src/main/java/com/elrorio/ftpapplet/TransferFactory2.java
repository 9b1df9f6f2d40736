package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.filetransfer.FileTransferClient2;
import com.elrorio.filetransfer.SecurityMode;

public class TransferFactory2 implements TransferFactory
{
    public FileTransferClient2 connect(ConnectionProfile profile)
    {
        FileTransferClient client = new FileTransferClient(
            profile.getHost(),
            profile.getPort(),
            profile.getUsername(),
            profile.getPassword(),
            SecurityMode.fromLabel(profile.getLabel()));
        client.setConnectTimeout(profile.getConnectTimeout());
        client.setReadTimeout(profile.getReadTimeout());
        client.setResumeEnabled(profile.isAlwaysPassive());
        return client;
    }
}
