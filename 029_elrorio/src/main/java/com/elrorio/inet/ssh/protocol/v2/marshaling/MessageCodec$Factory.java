package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.PublicApi;

/**
 * Produces an updated message codec from the given one.
 */
@PublicApi
public interface MessageCodec$Factory {

	public MessageCodec update(MessageCodec codec);
}
