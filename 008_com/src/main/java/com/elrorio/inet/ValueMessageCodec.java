package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ValueMessageCodec extends MessageCodec2 {

	public Value read(InputStream in) throws IOException {
		int length = IntCodec.readBigEndianValue(in);
		return new ValueMessage(length);
	}

	public void write(Value o, OutputStream out) throws IOException {
		ValueMessage message = (ValueMessage) o;
		IntCodec.writeBigEndianValue(message.value, out);
	}

}
