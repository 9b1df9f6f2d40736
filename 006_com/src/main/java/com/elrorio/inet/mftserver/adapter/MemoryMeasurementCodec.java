package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoryMeasurementCodec extends MeasurementCodec<MemoryMeasurement> {

    @Override
    protected MemoryMeasurement readMeasurement(InputStream in) throws IOException {
        long date = LongCodec.readBigEndianValue(in);
        long heapMemory = LongCodec.readBigEndianValue(in);
        long allocatedMemory = LongCodec.readBigEndianValue(in);
        return new MemoryMeasurement(date, heapMemory, allocatedMemory);
    }

    @Override
    protected void writeMeasurement(MemoryMeasurement measurement, OutputStream out) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, out);
        LongCodec.writeBigEndianValue(measurement.heap, out);
        LongCodec.writeBigEndianValue(measurement.allocated, out);
    }

}
