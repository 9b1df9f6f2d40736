package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreadsCodec implements DataCodec<List<ThreadsMeasurement>> {

    @Override
    public List<ThreadsMeasurement> read(InputStream stream) throws IOException {
        int count = IntCodec.readBigEndianValue(stream);
        List<ThreadsMeasurement> measurements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            measurements.add(readMeasurement(stream));
        }
        return measurements;
    }

    @Override
    public void write(List<ThreadsMeasurement> value, OutputStream stream) throws IOException {
        IntCodec.writeBigEndianValue(value.size(), stream);
        for (ThreadsMeasurement threadsMeasurement : value) {
            writeMeasurement(threadsMeasurement, stream);
        }
    }

    private ThreadsMeasurement readMeasurement(InputStream stream) throws IOException {
        long date = LongCodec.readBigEndianValue(stream);
        int amount = IntCodec.readBigEndianValue(stream);
        return new ThreadsMeasurement(date, amount);
    }

    private void writeMeasurement(ThreadsMeasurement threadsMeasurement, OutputStream stream) throws IOException {
        LongCodec.writeBigEndianValue(threadsMeasurement.date, stream);
        IntCodec.writeBigEndianValue(threadsMeasurement.amount, stream);
    }
}
