package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoryMeasureCodec implements DataCodec<MemoryMeasure> {

    @Override
    public MemoryMeasure read(InputStream in) throws IOException {
        long date = com.elrorio.util.io.LongFormat.read(in);
        long heap = com.elrorio.util.io.LongFormat.read(in);
        long allocated = com.elrorio.util.io.LongFormat.read(in);
        return new MemoryMeasure(date, heap, allocated);
    }

    @Override
    public void write(MemoryMeasure object, OutputStream out) throws IOException {
        com.elrorio.util.io.LongFormat.write(object.date, out);
        com.elrorio.util.io.LongFormat.write(object.heap, out);
        com.elrorio.util.io.LongFormat.write(object.allocated, out);
    }
}
