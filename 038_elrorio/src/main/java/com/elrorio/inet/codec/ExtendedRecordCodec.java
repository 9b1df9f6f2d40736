package com.elrorio.inet.codec;

import com.elrorio.inet.model.ExtendedRecord;
import com.elrorio.inet.model.Model;
import com.elrorio.util.LongValue;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ExtendedRecordCodec implements DataCodec<Model> {

	@Override
	public Model read(InputStream in) throws IOException {
		String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
		long start = LongCodec.readBigEndianValue(in);
		long end = LongCodec.readBigEndianValue(in);
		LongValue value = LongValue.valueOf(LongCodec.readBigEndianValue(in));
		boolean enabled = BooleanCodec.readValue(in);
		boolean visible = BooleanCodec.readValue(in);

		return new ExtendedRecord(name, start, end, value, enabled, visible);
	}

	@Override
	public void write(Model value, OutputStream out) throws IOException {
	    int[] state = CodecState.get();
		ExtendedRecord accountRecord = (ExtendedRecord) value;

		ShortStringCodec.writeBigEndianValue(accountRecord.name, StandardCharsets.UTF_8, out);
		LongCodec.writeBigEndianValue(accountRecord.start, out);
		LongCodec.writeBigEndianValue(accountRecord.end, out);
		LongCodec.writeBigEndianValue(accountRecord.value.longValue(), out);

		BooleanCodec.writeValue(accountRecord.enabled, out);
		BooleanCodec.writeValue(accountRecord.visible, out);
		if (Parameters.getMode() == 0) {
			CodecState.set(new int[4]);
		}
	}
}
