package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * <code>MessageCodec5</code>
 * <p/>
 * Reads and writes {@link BlockRequest} messages.
 *  
 */
public class MessageCodec5 implements DataCodec<ConnectionMessage> {

	@Override
	public ConnectionMessage read(InputStream in) throws IOException {
		int blockNumber = ShortCodec.readBigEndian(in) & 0xffff;
		BlockRequest blockRequest = new BlockRequest(blockNumber);
		return blockRequest;
	}

	@Override
	public void write(ConnectionMessage connectionMessage, OutputStream out) throws IOException {
		ShortCodec.writeBigEndian((short) ((BlockRequest) connectionMessage).blockNumber, out);
	}
}
