package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MemoryCodec implements DataCodec<List<MemoryMeasurement>> {

    @Override
    public List<MemoryMeasurement> read(InputStream stream) throws IOException {
        int count = IntCodec.readBigEndianValue(stream);
        List<MemoryMeasurement> measurements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            measurements.add(readMeasurement(stream));
        }
        return measurements;
    }

    @Override
    public void write(List<MemoryMeasurement> value, OutputStream stream) throws IOException {
        IntCodec.writeBigEndianValue(value.size(), stream);
        for (MemoryMeasurement memoryMeasurement : value) {
            writeMeasurement(memoryMeasurement, stream);
        }
    }

    private MemoryMeasurement readMeasurement(InputStream stream) throws IOException {
        long date = LongCodec.readBigEndianValue(stream);
        long used = LongCodec.readBigEndianValue(stream);
        long allocated = LongCodec.readBigEndianValue(stream);
        return new MemoryMeasurement(date, used, allocated);
    }

    private void writeMeasurement(MemoryMeasurement memoryMeasurement, OutputStream stream) throws IOException {
        LongCodec.writeBigEndianValue(memoryMeasurement.date, stream);
        LongCodec.writeBigEndianValue(memoryMeasurement.heap, stream);
        LongCodec.writeBigEndianValue(memoryMeasurement.allocated, stream);
    }
}
