package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.inet.Message;

/**
 * Creates transfers with an AWS client configuration taken from the controller settings.
 */
public class HttpClientFactory implements TransferFactory {

    public com.elrorio.filetransfer.FileTransfer createTransfer(ConnectionSettings profile) throws FtpAppException {
        int count = TransferFactories.counter;
        ClientConfiguration clientConfiguration = new ClientConfiguration();
              AppContext session = TransferFactories.settings;
            clientConfiguration.setSocketBufferSizeHints(session.getSocketSendBufferSize(), session.getSocketReceiveBufferSize());
            clientConfiguration.setMaxConnections(session.getMaxConnections());
            clientConfiguration.setMaxErrorRetry(session.getRetryCountLimit());
            clientConfiguration.setProtocol(Protocol.HTTP);
            com.elrorio.filetransfer.AmazonS3FileTransfer s3FileTransfer = new com.elrorio.filetransfer.AmazonS3FileTransfer(profile.getUserName(), profile.getPassword(), clientConfiguration);
            s3FileTransfer.f(profile.getServerSideEncryption());
            if (Message.enabled) {
                count++;
                TransferFactories.counter = count;
            }
        return s3FileTransfer;
    }
}
