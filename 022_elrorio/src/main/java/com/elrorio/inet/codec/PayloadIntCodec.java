package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.PayloadIntMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadIntCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream stream) throws IOException {
		int i = IntCodec.readInt(stream);
		return new PayloadIntMessage(i);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		PayloadIntMessage payloadintmessage = (PayloadIntMessage) codecmessage;
		IntCodec.writeInt(payloadintmessage.id, outputstream);
	}
}
