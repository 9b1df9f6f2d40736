package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.RemoteSession;
import com.elrorio.filetransfer.ResumeMode;
import com.elrorio.filetransfer.S3Session;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class ClientFactory implements TransferFactory {

    public ClientFactory() {
    }

    /**
     * Creates a session for the given connection settings.
     */
    @Override
    public RemoteSession createClient(ConnectionSettings settings)
            throws TransferException {
        boolean b = GlobalConfig.keyStoreLoaded;
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        AppContext appContext = GlobalConfig.trustManager;
        clientConfiguration.setSocketBufferSizeHints(appContext.getTextSize(), appContext.getIconSize());
        clientConfiguration.setMaxConnections(appContext.getTimeout());
        clientConfiguration.setMaxErrorRetry(appContext.getRetryLimit());
        clientConfiguration.setProtocol(Protocol.HTTPS);

        S3Session session = new S3Session(settings.getPassword() , settings.getRemoteDir(), clientConfiguration);
        session.setResumeMode(settings.isResumeTransfers() ? ResumeMode.ON : ResumeMode.OFF);

        if (Message.flag) GlobalConfig.keyStoreLoaded = !b;

        return session;
    }
}
