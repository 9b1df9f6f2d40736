package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionSettings;
import com.elrorio.inet.Destination;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

final class NoOpMessageEventListener implements MessageEventListener {

	@Override
	public void onMessageStarted(Destination destination, TransportAddress target, TransportAddress local, String name, String id, String reference) { }

	@Override
	public void onMessageCompleted(Destination destination, TransportAddress target, TransportAddress local, String name, String id, String reference) { }

	@Override
	public void onTransferStarted(ConnectionSettings connectionSettings, TransportAddress target, TransportAddress local, String name, String id) { }

	@Override
	public void onTransferCompleted(ConnectionSettings connectionSettings, TransportAddress target, TransportAddress local, String name, String id) { }

	@Override
	public void onMessageFailed(Destination destination, TransportAddress remoteAddress, TransportAddress localAddress, String remoteUsername, String localUsername, String messageId) { }

    @Override
    public void onMessageCancelled(Destination destination, TransportAddress remoteAddress, TransportAddress localAddress, String remoteUsername, String localUsername, String messageId) { }

    @Override
    public void onTransferFailed(ConnectionSettings connectionSettings, TransportAddress remoteAddress, TransportAddress localAddress, String remoteUsername, String localUsername) { }
	
	@Override
	public void onTransferCancelled(ConnectionSettings connectionSettings, TransportAddress remoteAddress, TransportAddress localAddress, String remoteUsername, String localUsername) { }

	@Override
	public void onMessageStatusChanged(Destination destination, MessageDirection direction, MessageStatus status) { }
}
