package com.elrorio.inet;

import com.elrorio.inet.codec.CodecContext;
import com.elrorio.util.net.connection.SyncMessageConnection;

public interface RequestHandler {
	KeyExchangeParams handle(SyncMessageConnection<Message> connection,
				CodecContext currentCodec, KeyVerifier verifier) throws Exception;
}
