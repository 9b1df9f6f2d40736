package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadsMeasurementSerializer extends AbstractMeasurementSerializer<DownloadsMeasurement> {

	@Override
	protected DownloadsMeasurement read(InputStream input) throws IOException {
		long date = LongCodec.readBigEndianValue(input);
		int amount = IntCodec.readBigEndianValue(input);
		long bytes = LongCodec.readBigEndianValue(input);

		return new DownloadsMeasurement(date, amount, bytes);
	}

	@Override
	protected void write(DownloadsMeasurement amount, OutputStream output) throws IOException {
		LongCodec.writeBigEndianValue(amount.date, output);
		IntCodec.writeBigEndianValue(amount.amount, output);
		LongCodec.writeBigEndianValue(amount.bytes, output);
	}
}
