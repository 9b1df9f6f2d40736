/*
 * Holds the window and packet sizes for a channel request and checks each against zero before
 * storing it. Subclasses either pass their own sizes or take the defaults.
 */
package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

public abstract class AbstractChannelRequest implements ChannelRequest
{
	protected int windowSize;

	protected int packetSize;

	protected AbstractChannelRequest(int windowSize, int packetSize)
	{
		Assert.greaterOrEqual(windowSize, 0L, "bad window size");

		this.windowSize = windowSize;

		Assert.greaterOrEqual(packetSize, 0L, "bad packet size");

		this.packetSize = packetSize;
	}

	protected AbstractChannelRequest()
	{
		// The defaults are a window of 0x20000 (131072) and a packet size of 0x8000 (32768).
		this(0x20000, 0x8000);
	}

	public int getWindowSize()
	{
		return windowSize;
	}

	public int getPacketSize()
	{
		return packetSize;
	}
}
