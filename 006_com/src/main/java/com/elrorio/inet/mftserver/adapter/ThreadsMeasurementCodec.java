package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThreadsMeasurementCodec extends MeasurementCodec<ThreadsMeasurement> {

    @Override
    protected ThreadsMeasurement readMeasurement(InputStream in) throws IOException {
        long date = LongCodec.readBigEndianValue(in);
        int amount = IntCodec.readBigEndianValue(in);
        return new ThreadsMeasurement(date, amount);
    }

    @Override
    protected void writeMeasurement(ThreadsMeasurement measurement, OutputStream out) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, out);
        IntCodec.writeBigEndianValue(measurement.amount, out);
    }

}
