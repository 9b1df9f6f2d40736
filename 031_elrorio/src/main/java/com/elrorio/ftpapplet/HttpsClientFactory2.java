package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.filetransfer.RequestHook;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * HTTPS client factory
 */
public class HttpsClientFactory2 implements ClientFactory {

	/**
	 * Create appropriate client depending on settings  
	 * 
	 * @exception TransferException
	 * @return FileTransferClient
	 */
	@Override
	public FileTransferClient createTransfer(ConnectionConfig cs) throws TransferException {
		int count = SftpClientFactory.connectionCount;
		
		ClientConfiguration awsConfig = new ClientConfiguration();  
		awsConfig.setSocketBufferSizeHints(8 * 1024, 8 * 1024);
		awsConfig.setMaxConnections(3);
		awsConfig.setMaxErrorRetry(0);
		awsConfig.setProtocol(Protocol.HTTPS);

		S3FileTransfer ft = new S3FileTransfer(cs.getAccessKeyId(), cs.getSecretKey(), awsConfig);
		ft.setRequestHook(cs.isRequestHookEnabled() ? RequestHook.ENABLED : RequestHook.DISABLED);
		
		if(Message.flag) {
			count++;
			SftpClientFactory.connectionCount = count;
		}
		
		return ft;
	}

}
