package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.transport.connection.TransportException;

public interface Channel$Writer
{
	public abstract int write(final byte[] bytes, final int offset, final int length, final boolean extended)
			throws TransportException;

	public abstract void adjustWindow(final long amount);

	public abstract void close();
}
