package com.elrorio.inet.codec;

import com.elrorio.inet.model.CodeType;
import com.elrorio.inet.model.CodedInt;
import com.elrorio.inet.model.Model;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodedIntCodec implements DataCodec<Model> {

	@Override
	public Model read(InputStream in) throws IOException {
		int number = IntCodec.readBigEndianValue(in);
		int code = ByteCodec.readValue(in) & 255;

		return new CodedInt(number, CodeType.forCode(code));
	}

	@Override
	public void write(Model value, OutputStream out) throws IOException {
		CodedInt codedInv = (CodedInt) value;

		IntCodec.writeBigEndianValue(codedInv.value, out);
		ByteCodec.writeValue((byte) codedInv.type.code, out);
	}
}
