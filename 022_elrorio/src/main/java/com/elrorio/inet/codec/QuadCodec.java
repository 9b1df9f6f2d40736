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
		int i = IntCodec.readInt(stream);
		int j = IntCodec.readInt(stream);
		int k = IntCodec.readInt(stream);
		int l = IntCodec.readInt(stream);
		return new QuadMessage(i, j, k, l);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		QuadMessage quadmessage = (QuadMessage) codecmessage;
		IntCodec.writeInt(quadmessage.id, outputstream);
		IntCodec.writeInt(quadmessage.first, outputstream);
		IntCodec.writeInt(quadmessage.second, outputstream);
		IntCodec.writeInt(quadmessage.third, outputstream);
	}
}
