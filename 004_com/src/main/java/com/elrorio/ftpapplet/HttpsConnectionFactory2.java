package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.inet.Message;

public class HttpsConnectionFactory2 implements TransferFactory {

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        boolean v = RuntimeFlags.flag;

		ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setSocketBufferSizeHints(8192, 8192);
        clientConfig.setMaxConnections(3);
        clientConfig.setMaxErrorRetry(0);
        clientConfig.setProtocol(Protocol.HTTPS);

        AmazonS3FileTransfer s3FileTransfer = new AmazonS3FileTransfer(
                settings.getAccessKey(),
                settings.getSecretKey(),
                clientConfig
        );
        
        s3FileTransfer.setServerSideEncryption(settings.getServerSideEncryption());
        if (Message.enabled) {
        	RuntimeFlags.flag = !v;        	
        }
        return s3FileTransfer;
    }
}
