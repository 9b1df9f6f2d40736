/*
 * Serializes a list of connection measurements as a big-endian int count followed by each entry as
 * a long date and then an int value, read back in that same order. read trusts the count: zero
 * gives an empty list, a negative count makes the ArrayList constructor throw, and a stream
 * shorter than the count fails in the codec reads.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.ConnectionsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntegerCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConnectionsMeasurementCodec implements DataCodec<List<ConnectionsMeasurement>> {
    @Override
    public List<ConnectionsMeasurement> read(InputStream input) throws IOException {
        // The count is read first and also sets the list's capacity.
        int size = IntegerCodec.readIntBigEndian(input);
        List<ConnectionsMeasurement> measurements = new ArrayList<ConnectionsMeasurement>(size);

        for (int i = 0; i < size; i++) {
            ConnectionsMeasurement measurement = readMeasurement(input);
            measurements.add(measurement);
        }
        return measurements;
    }

    @Override
    public void write(List<ConnectionsMeasurement> measurements, OutputStream output) throws IOException {
        IntegerCodec.writeIntBigEndian(measurements.size(), output);
        for (ConnectionsMeasurement measurement : measurements) {
            writeMeasurement(measurement, output);
        }
    }

    /**
     * Fields must be read in the order writeMeasurement writes them: the date, then the value.
     */
    private ConnectionsMeasurement readMeasurement(InputStream input) throws IOException {
        long date = LongCodec.readLong(input);
        int value = IntegerCodec.readIntBigEndian(input);
        return new ConnectionsMeasurement(date, value);
    }

    private void writeMeasurement(ConnectionsMeasurement measurement, OutputStream output) throws IOException {
        // The date comes before the value; readMeasurement expects exactly this layout.
        LongCodec.writeLong(measurement.date, output);
        IntegerCodec.writeIntBigEndian(measurement.value, output);
    }
}
