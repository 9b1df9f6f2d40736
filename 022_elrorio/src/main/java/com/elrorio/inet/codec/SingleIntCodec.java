package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.SingleIntMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SingleIntCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream stream) throws IOException {
		int i = IntCodec.readInt(stream);
		return new SingleIntMessage(i);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		SingleIntMessage singleintmessage = (SingleIntMessage) codecmessage;
		IntCodec.writeInt(singleintmessage.id, outputstream);
	}
}
