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
		int i = IntCodec.readBigEndianInt(stream);
		int j = IntCodec.readBigEndianInt(stream);
		int k = IntCodec.readBigEndianInt(stream);
		return new TripleMessage(i, j, k);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		TripleMessage triplemessage = (TripleMessage) codecmessage;
		IntCodec.writeBigEndianInt(triplemessage.id, outputstream);
		IntCodec.writeBigEndianInt(triplemessage.first, outputstream);
		IntCodec.writeBigEndianInt(triplemessage.second, outputstream);
	}
}
