package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ExternalDownloadsMeasurement;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalDownloadsMeasurementSerializer extends AbstractMeasurementSerializer<ExternalDownloadsMeasurement> {

	@Override
	protected ExternalDownloadsMeasurement read(InputStream input) throws IOException {
		long date = LongCodec.readBigEndianValue(input);
		int amount = IntCodec.readBigEndianValue(input);
		long bytes = LongCodec.readBigEndianValue(input);

		return new ExternalDownloadsMeasurement(date, amount, bytes);
	}

	@Override
	protected void write(ExternalDownloadsMeasurement amount, OutputStream output) throws IOException {
		LongCodec.writeBigEndianValue(amount.date, output);
		IntCodec.writeBigEndianValue(amount.amount, output);
		LongCodec.writeBigEndianValue(amount.bytes, output);
	}	

}
