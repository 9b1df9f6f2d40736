package com.elrorio.inet;

/**
 * Callback interface for SSH channel events (data, EOF, close).
 */
public interface ChannelListener {
	/**
	 * Called when data is received on the channel.
	 *
	 * @param channel the channel.
	 * @param data    raw data bytes.
	 */
	void onData(SshChannel channel, byte[] data);

	/**
	 * Called when the remote side signals end-of-file.
	 *
	 * @param channel the channel.
	 */
	void onEof(SshChannel channel);

	/**
	 * Called when the channel is closed.
	 *
	 * @param channel the channel.
	 */
	void onClosed(SshChannel channel);
}
