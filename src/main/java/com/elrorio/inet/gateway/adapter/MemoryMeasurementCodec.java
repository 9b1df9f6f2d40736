/*
 * Serializes a list of memory measurements as a big-endian int count followed by each entry as
 * three longs: date, heap value and allocated value. read mirrors write field for field; a zero
 * count gives an empty list, and a negative one makes the ArrayList constructor throw.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.MemoryMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntegerCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MemoryMeasurementCodec implements DataCodec<List<MemoryMeasurement>> {
    @Override
    public List<MemoryMeasurement> read(InputStream input) throws IOException {
        int size = IntegerCodec.readIntBigEndian(input);
        List<MemoryMeasurement> measurements = new ArrayList<MemoryMeasurement>(size);

        for (int i = 0; i < size; i++) {
            MemoryMeasurement measurement = readMeasurement(input);
            measurements.add(measurement);
        }
        return measurements;
    }

    @Override
    public void write(List<MemoryMeasurement> measurements, OutputStream output) throws IOException {
        IntegerCodec.writeIntBigEndian(measurements.size(), output);
        for (MemoryMeasurement measurement : measurements) {
            writeMeasurement(measurement, output);
        }
    }

    /**
     * The three longs must be read in the order writeMeasurement emits them; swapping two would
     * silently mix up heap and allocated values, since both are longs.
     */
    private MemoryMeasurement readMeasurement(InputStream input) throws IOException {
        long date = LongCodec.readLong(input);
        long heapValue = LongCodec.readLong(input);
        long allocatedValue = LongCodec.readLong(input);
        return new MemoryMeasurement(date, heapValue, allocatedValue);
    }

    private void writeMeasurement(MemoryMeasurement measurement, OutputStream output) throws IOException {
        LongCodec.writeLong(measurement.date, output);
        LongCodec.writeLong(measurement.heapValue, output);
        LongCodec.writeLong(measurement.allocatedValue, output);
    }
}
