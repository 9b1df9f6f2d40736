package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.inet.Message;

public class HttpsConnectionFactory implements TransferFactory {

	@Override
	public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
		int i = TransferFactories.counter;
		ClientConfiguration config = new ClientConfiguration();
		AppContext session = TransferFactories.settings;
		config.setSocketBufferSizeHints(session.getSocketSendBufferSize(), session.getSocketReceiveBufferSize());
		config.setMaxConnections(session.getMaxConnections());
		config.setMaxErrorRetry(session.getRetryCountLimit());
		config.setProtocol(Protocol.HTTPS);
		AmazonS3FileTransfer transfer = new AmazonS3FileTransfer(settings.getAccessKey(), settings.getSecretKey(), config);
		transfer.setServerSideEncryption(settings.getServerSideEncryption());
		if (i != 0) {
			Message.enabled = !Message.enabled;
		}
		return transfer;
	}
}
