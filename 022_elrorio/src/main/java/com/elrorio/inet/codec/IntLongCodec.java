package com.elrorio.inet.codec;

import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.inet.messages.IntLongMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLongCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream inputstream) throws IOException {
		int i = IntCodec.readInt(inputstream);
		long l = LongCodec.readLong(inputstream);
		return new IntLongMessage(i, l);
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		IntLongMessage intlongmessage = (IntLongMessage) codecmessage;
		IntCodec.writeInt(intlongmessage.id, outputstream);
		LongCodec.writeLong(intlongmessage.value, outputstream);
	}
}
