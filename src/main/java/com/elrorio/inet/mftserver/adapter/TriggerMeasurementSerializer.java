package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.TriggerMeasurement;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TriggerMeasurementSerializer extends AbstractMeasurementSerializer<TriggerMeasurement> {

	@Override
	protected TriggerMeasurement read(InputStream input) throws IOException {
		long date = LongCodec.readBigEndianValue(input);
		long running = LongCodec.readBigEndianValue(input);
		long completed = LongCodec.readBigEndianValue(input);
		long failed = LongCodec.readBigEndianValue(input);

		return new TriggerMeasurement(date, running, completed, failed);
	}

	@Override
	protected void write(TriggerMeasurement triggerMeasurement, OutputStream output) throws IOException {
		LongCodec.writeBigEndianValue(triggerMeasurement.date, output);
		LongCodec.writeBigEndianValue(triggerMeasurement.runningTriggers, output);
		LongCodec.writeBigEndianValue(triggerMeasurement.completedTriggers, output);
		LongCodec.writeBigEndianValue(triggerMeasurement.failedTriggers, output);
	}
}
