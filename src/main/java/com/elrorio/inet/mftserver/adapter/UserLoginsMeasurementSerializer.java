package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.UserLoginsMeasurement;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserLoginsMeasurementSerializer extends AbstractMeasurementSerializer<UserLoginsMeasurement> {

	@Override
	protected UserLoginsMeasurement read(InputStream input) throws IOException {
		long date = LongCodec.readBigEndianValue(input);
		long successful = LongCodec.readBigEndianValue(input);
		long failed = LongCodec.readBigEndianValue(input);

		return new UserLoginsMeasurement(date, successful, failed);
	}

	@Override
	protected void write(UserLoginsMeasurement triggerMeasurement, OutputStream output) throws IOException {
		LongCodec.writeBigEndianValue(triggerMeasurement.date, output);
		LongCodec.writeBigEndianValue(triggerMeasurement.successfulLogins, output);
		LongCodec.writeBigEndianValue(triggerMeasurement.failedLogins, output);
	}
}
