/*
 * Serializes a list of thread-count measurements as a count followed by entries, each made of a
 * long date and an int value. read and write mirror each other, so the field order in
 * readMeasurement and writeMeasurement must stay in step.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.ThreadsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreadsMeasurementCodec implements DataCodec<List<ThreadsMeasurement>> {

	@Override
	public List<ThreadsMeasurement> read(InputStream inputStream) throws IOException {
		// The leading count sets the loop bound, so zero or a negative count returns an empty
		// list.
		int length = IntCodec.readIntDefaultOrder(inputStream);
		List<ThreadsMeasurement> threadsMeasurements = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			ThreadsMeasurement threadsMeasurement = readMeasurement(inputStream);
			threadsMeasurements.add(threadsMeasurement);
		}

		return threadsMeasurements;
	}

	@Override
	public void write(List<ThreadsMeasurement> threadsMeasurements, OutputStream outputStream) throws IOException {
		IntCodec.writeIntDefaultOrder(threadsMeasurements.size(), outputStream);
		for (ThreadsMeasurement threadsMeasurement : threadsMeasurements) {
			writeMeasurement(threadsMeasurement, outputStream);
		}
	}

	private ThreadsMeasurement readMeasurement(InputStream inputStream) throws IOException {
		// The date is a long but the value is an int, so these entries differ in size from
		// MemoryMeasurementCodec entries and the two formats cannot be read interchangeably.
		long date = LongCodec.readLongDefaultOrder(inputStream);
		int value = IntCodec.readIntDefaultOrder(inputStream);
		return new ThreadsMeasurement(date, value);
	}

	private void writeMeasurement(ThreadsMeasurement threadsMeasurement, OutputStream outputStream) throws IOException {
		LongCodec.writeLongDefaultOrder(threadsMeasurement.date, outputStream);
		IntCodec.writeIntDefaultOrder(threadsMeasurement.value, outputStream);
	}
}
