package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThreadsMeasurementSerializer extends AbstractMeasurementSerializer<ThreadsMeasurement> {

	@Override
	protected ThreadsMeasurement read(InputStream input) throws IOException {

		long date = LongCodec.readBigEndianValue(input);
		int amount = IntCodec.readBigEndianValue(input);

		return new ThreadsMeasurement(date, amount);
	}

	@Override
	protected void write(ThreadsMeasurement amount, OutputStream output) throws IOException {
		LongCodec.writeBigEndianValue(amount.date, output);
		IntCodec.writeBigEndianValue(amount.amount, output);
	}

}
