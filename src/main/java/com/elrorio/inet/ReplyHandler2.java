package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ReplyHandler2 extends BaseVisitor {
	void handle(BinaryPayload binaryPayload, MessageWriter<Message2> messageWriter);
}
