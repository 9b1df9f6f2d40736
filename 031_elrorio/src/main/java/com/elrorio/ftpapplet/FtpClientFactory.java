package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class FtpClientFactory implements TransferFactory {

    @Override
    public com.elrorio.filetransfer.qc createClient(SiteEntry siteEntry) throws TransferException {
        boolean b = ProviderRegistry.keyStoreLoaded;
        ClientConfiguration config = new ClientConfiguration();
        FtpAppletController session = ProviderRegistry.trustManager;
        config.setSocketBufferSizeHints(session.getTextSize(), session.getIconSize());
        config.setMaxConnections(session.getTimeout());
        config.setMaxErrorRetry(session.getRetryLimit());
        config.setProtocol(Protocol.HTTP);

        com.elrorio.filetransfer.ob transferClient = new com.elrorio.filetransfer.ob(siteEntry.getPassword(), siteEntry.getRemoteDir(), config);
        transferClient.a(siteEntry.isResumeTransfers() ? com.elrorio.filetransfer.q.b : com.elrorio.filetransfer.q.a);
        if (b) {
            Message.flag = !Message.flag;
        }
        return transferClient;
    }
}
