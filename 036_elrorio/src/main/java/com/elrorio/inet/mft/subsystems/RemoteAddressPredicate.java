package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class RemoteAddressPredicate extends UnaryPredicate<ConnectionEntry> {

	private final String remoteAddress;

	public RemoteAddressPredicate(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	@Override
	public boolean evaluate(ConnectionEntry entry) {
		return entry.connection.getRemoteAddress().equals(remoteAddress);
	}
}
