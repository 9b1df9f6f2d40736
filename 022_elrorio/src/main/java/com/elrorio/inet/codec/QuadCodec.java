package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.QuadMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuadCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream stream) throws IOException {
		int i = IntCodec.readBigEndianInt(stream);
		int j = IntCodec.readBigEndianInt(stream);
		int k = IntCodec.readBigEndianInt(stream);
		int l = IntCodec.readBigEndianInt(stream);
		return new QuadMessage(i, j, k, l);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		QuadMessage quadmessage = (QuadMessage) codecmessage;
		IntCodec.writeBigEndianInt(quadmessage.id, outputstream);
		IntCodec.writeBigEndianInt(quadmessage.first, outputstream);
		IntCodec.writeBigEndianInt(quadmessage.second, outputstream);
		IntCodec.writeBigEndianInt(quadmessage.third, outputstream);
	}
}
