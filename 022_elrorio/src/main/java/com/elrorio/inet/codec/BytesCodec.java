package com.elrorio.inet.codec;

import com.elrorio.inet.messages.BytesMessage;
import com.elrorio.inet.messages.CodecMessage;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.BytesIO;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesCodec implements DataCodec<CodecMessage> {

	@Override
	public CodecMessage read(InputStream inputstream) throws IOException {
		int i = IntCodec.readInt(inputstream);
		boolean flag = CodecEntry.isDisabled();
		int j = IntCodec.readInt(inputstream);
		int k = IntCodec.readInt(inputstream);
		int l = IntCodec.readInt(inputstream);
		byte data[] = BytesIO.readBytes(inputstream);
		BytesMessage bytesmessage = new BytesMessage(i, j, k, l, data);
		if (Parameters.getFlags() != null)
			CodecEntry.setEnabled(!flag);
		return bytesmessage;
	}

	@Override
	public void write(CodecMessage codecmessage, OutputStream outputstream) throws IOException {
		BytesMessage bytesmessage = (BytesMessage) codecmessage;
		IntCodec.writeInt(bytesmessage.id, outputstream);
		boolean flag = CodecEntry.isDisabled();
		IntCodec.writeInt(bytesmessage.first, outputstream);
		IntCodec.writeInt(bytesmessage.second, outputstream);
		IntCodec.writeInt(bytesmessage.third, outputstream);
		BytesIO.writeBytes(bytesmessage.data, outputstream);
		if (flag)
			Parameters.setFlags(new int[1]);
	}
}
