package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class HttpTransferFactory implements TransferFactory {
    public HttpTransferFactory() {
    }

    @Override
    public com.elrorio.filetransfer.qc createTransfer(SiteEntry siteEntry) throws TransferException {
        int count = ConnectionCounter.count;
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setSocketBufferSizeHints(8192, 8192);
        clientConfig.setMaxConnections(3);
        clientConfig.setMaxErrorRetry(0);
        clientConfig.setProtocol(Protocol.HTTP);
        com.elrorio.filetransfer.ob megaTransfer = new com.elrorio.filetransfer.ob(siteEntry.getUsername(), siteEntry.getPassword(), clientConfig);
        megaTransfer.a(siteEntry.isResumeTransfers() ? com.elrorio.filetransfer.q.b : com.elrorio.filetransfer.q.a);
        if (Message.flag) {
            count++;
            ConnectionCounter.count = count;
        }

        return megaTransfer;
    }
}
