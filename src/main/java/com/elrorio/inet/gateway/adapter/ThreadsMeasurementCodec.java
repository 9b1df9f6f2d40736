/*
 * Serializes a list of thread measurements as a big-endian int count followed by each entry as a
 * long date and an int value, the same layout as the connections codec. read relies on the count,
 * so a stream cut short fails in the codec reads, and a negative count makes the ArrayList
 * constructor throw.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.ThreadsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntegerCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreadsMeasurementCodec implements DataCodec<List<ThreadsMeasurement>> {

    @Override
    public List<ThreadsMeasurement> read(InputStream input) throws IOException {
        int size = IntegerCodec.readIntBigEndian(input);
        List<ThreadsMeasurement> measurements = new ArrayList<ThreadsMeasurement>(size);

        for (int i = 0; i < size; i++) {
            ThreadsMeasurement measurement = readMeasurement(input);
            measurements.add(measurement);
        }
        return measurements;
    }

    @Override
    public void write(List<ThreadsMeasurement> measurements, OutputStream output) throws IOException {
        IntegerCodec.writeIntBigEndian(measurements.size(), output);
        for (ThreadsMeasurement measurement : measurements) {
            writeMeasurement(measurement, output);
        }
    }

    /**
     * Date first, then the int value, in exactly the order writeMeasurement writes them.
     */
    private ThreadsMeasurement readMeasurement(InputStream input) throws IOException {
        long date = LongCodec.readLong(input);
        int value = IntegerCodec.readIntBigEndian(input);
        return new ThreadsMeasurement(date, value);
    }

    private void writeMeasurement(ThreadsMeasurement measurement, OutputStream output) throws IOException {
        LongCodec.writeLong(measurement.date, output);
        IntegerCodec.writeIntBigEndian(measurement.value, output);
    }
}
