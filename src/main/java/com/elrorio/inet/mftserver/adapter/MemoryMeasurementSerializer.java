package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoryMeasurementSerializer extends AbstractMeasurementSerializer<MemoryMeasurement> {

	@Override
	protected MemoryMeasurement read(InputStream input) throws IOException {
		long date = LongCodec.readBigEndianValue(input);
		long heap = LongCodec.readBigEndianValue(input);
		long allocated = LongCodec.readBigEndianValue(input);

		return new MemoryMeasurement(date, heap, allocated);
	}

	@Override
	protected void write(MemoryMeasurement measurement, OutputStream output) throws IOException {
		LongCodec.writeBigEndianValue(measurement.date, output);
		LongCodec.writeBigEndianValue(measurement.heap, output);
		LongCodec.writeBigEndianValue(measurement.allocated, output);
	}

}
