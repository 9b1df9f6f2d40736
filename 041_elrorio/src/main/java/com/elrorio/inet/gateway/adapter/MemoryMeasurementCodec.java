/*
 * Serializes a list of memory measurements as a count followed by one entry per measurement, each
 * entry being three longs: date, heap value and allocated value. read and write mirror each other
 * field for field, so the order in readMeasurement and writeMeasurement must stay in step.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.MemoryMeasurement;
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
    public List<MemoryMeasurement> read(InputStream inputStream) throws IOException {
        // The leading count sets the loop bound, so a count of zero or less returns an empty list
        // without reading any further.
        int length = IntCodec.readIntDefaultOrder(inputStream);
        List<MemoryMeasurement> memoryMeasurements = new ArrayList<>();
        for (int i = 0; i < length; i++) {
        	MemoryMeasurement memoryMeasurement = readMeasurement(inputStream);
            memoryMeasurements.add(memoryMeasurement);
        }

        return memoryMeasurements;
    }

    @Override
    public void write(List<MemoryMeasurement> memoryMeasurements, OutputStream outputStream) throws IOException {
        // Entries carry no terminator, so the size written first is the only thing telling read
        // how many entries to consume.
        IntCodec.writeIntDefaultOrder(memoryMeasurements.size(), outputStream);
        for (MemoryMeasurement memoryMeasurement : memoryMeasurements) {
            writeMeasurement(memoryMeasurement, outputStream);
        }
    }

    private MemoryMeasurement readMeasurement(InputStream inputStream) throws IOException {
        // Fields are read in the order writeMeasurement emits them. Changing one side alone would
        // shift every later value in the stream.
        long date = LongCodec.readLongDefaultOrder(inputStream);
        long heapValue = LongCodec.readLongDefaultOrder(inputStream);
        long allocatedValue = LongCodec.readLongDefaultOrder(inputStream);
        return new MemoryMeasurement(date, heapValue, allocatedValue);
    }

    private void writeMeasurement(MemoryMeasurement memoryMeasurement, OutputStream outputStream) throws IOException {
        LongCodec.writeLongDefaultOrder(memoryMeasurement.date, outputStream);
        LongCodec.writeLongDefaultOrder(memoryMeasurement.heapValue, outputStream);
        LongCodec.writeLongDefaultOrder(memoryMeasurement.allocatedValue, outputStream);
    }
}
