/*
 * A channel request whose SessionClient field is assigned by subclasses; getChannel returns it, or
 * null until then.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.channels.SessionClient;

public abstract class SessionRequest extends AbstractChannelRequest
{
	protected SessionClient channel;

	public SessionRequest(int windowSize, int packetSize)
	{
		super(windowSize, packetSize);
	}

	/**
	 * Implicitly calls the base no-argument constructor, so the default sizes apply.
	 */
	protected SessionRequest()
	{
	}

	public Channel getChannel()
	{
		return channel;
	}

}
