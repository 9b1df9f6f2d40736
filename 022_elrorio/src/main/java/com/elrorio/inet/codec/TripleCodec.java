package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.TripleMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TripleCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream stream) throws IOException {
		int i = IntCodec.readInt(stream);
		int j = IntCodec.readInt(stream);
		int k = IntCodec.readInt(stream);
		return new TripleMessage(i, j, k);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		TripleMessage triplemessage = (TripleMessage) codecmessage;
		IntCodec.writeInt(triplemessage.id, outputstream);
		IntCodec.writeInt(triplemessage.first, outputstream);
		IntCodec.writeInt(triplemessage.second, outputstream);
	}
}
