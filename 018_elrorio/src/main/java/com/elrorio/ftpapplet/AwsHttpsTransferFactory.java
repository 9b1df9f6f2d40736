package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.AmazonS3Transfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.Visibility;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class AwsHttpsTransferFactory
	implements TransferFactory
{

	public AwsHttpsTransferFactory()
	{
	}

	@Override
	public FileTransfer create(SiteProfile profile)
		throws AppletException
	{
		ClientConfiguration clientConfig = new ClientConfiguration();
		AppContext s = TransferFactories.settings;
		clientConfig.setSocketBufferSizeHints(s.getSendBufferSizeHint(), s.getReceiveBufferSizeHint());
		clientConfig.setMaxConnections(s.getMaxConnections());
		String strings[] = TransferFactories.getStrings();
		clientConfig.setMaxErrorRetry(s.getMaxErrorRetry());
		clientConfig.setProtocol(Protocol.HTTPS);
		AmazonS3Transfer transfer = new AmazonS3Transfer(profile.getUsername(), profile.getPassword(), clientConfig);
		String as[] = strings;
		transfer.setVisibility(profile.isHidden() ? Visibility.HIDDEN : Visibility.VISIBLE);
		if(as != null)
			return transfer;
		boolean flag = Message.getInitialized();
		Message.setInitialized(flag);
		return transfer;
	}
}
