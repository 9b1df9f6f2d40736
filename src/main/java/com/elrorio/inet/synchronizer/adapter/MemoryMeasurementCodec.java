package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.statistics.MemoryMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MemoryMeasurementCodec implements DataCodec<List<MemoryMeasurement>> {

    @Override
    public List<MemoryMeasurement> read(InputStream stream) throws IOException {
        int i = IntCodec.readInt(stream);

        List<MemoryMeasurement> measurements = new ArrayList<>(i);

        for (int j = 0; j < i; j++) {
            measurements.add(readMeasurement(stream));
        }

        return measurements;
    }

    @Override
    public void write(List<MemoryMeasurement> measurements, OutputStream stream) throws IOException {
        IntCodec.writeInt(measurements.size(), stream);

        for (MemoryMeasurement measurement : measurements) {
            writeMeasurement(measurement, stream);
        }
    }

    private MemoryMeasurement readMeasurement(InputStream stream) throws IOException {
        return new MemoryMeasurement(LongCodec.readLong(stream), LongCodec.readLong(stream), LongCodec.readLong(stream));
    }

    private void writeMeasurement(MemoryMeasurement measurement, OutputStream stream) throws IOException {
        LongCodec.writeLong(measurement.date, stream);
        LongCodec.writeLong(measurement.heapValue, stream);
        LongCodec.writeLong(measurement.allocatedValue, stream);
    }

}
