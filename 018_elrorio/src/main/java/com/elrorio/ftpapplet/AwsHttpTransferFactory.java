package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.AmazonS3Transfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.Visibility;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class AwsHttpTransferFactory implements TransferFactory
{

	public AwsHttpTransferFactory()
	{
	}

	@Override
	public FileTransfer create(SiteProfile profile)
		throws AppletException
	{
		ClientConfiguration clientConfig = new ClientConfiguration();
		AppContext s = TransferFactories.settings;
		String strings[] = TransferFactories.getStrings();
		clientConfig.setSocketBufferSizeHints(s.getSendBufferSizeHint(), s.getReceiveBufferSizeHint());
		clientConfig.setMaxConnections(s.getMaxConnections());
		String as[] = strings;
		clientConfig.setMaxErrorRetry(s.getMaxErrorRetry());
		clientConfig.setProtocol(Protocol.HTTP);
		AmazonS3Transfer transfer = new AmazonS3Transfer(profile.getUsername(), profile.getPassword(), clientConfig);
		transfer.setVisibility(profile.isHidden() ? Visibility.HIDDEN : Visibility.VISIBLE);
		if(!Message.getInitialized())
			TransferFactories.setStrings(new String[4]);
		return transfer;
	}
}
