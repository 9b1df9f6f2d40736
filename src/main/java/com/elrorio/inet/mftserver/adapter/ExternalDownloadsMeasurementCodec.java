package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ExternalDownloadsMeasurement;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalDownloadsMeasurementCodec extends MeasurementCodec<ExternalDownloadsMeasurement> {

    @Override
    protected ExternalDownloadsMeasurement readMeasurement(InputStream in) throws IOException {
        long date = LongCodec.readBigEndianValue(in);
        int amount = IntCodec.readBigEndianValue(in);
        long bytes = LongCodec.readBigEndianValue(in);
        return new ExternalDownloadsMeasurement(date, amount, bytes);
    }

    @Override
    protected void writeMeasurement(ExternalDownloadsMeasurement measurement, OutputStream out) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, out);
        IntCodec.writeBigEndianValue(measurement.amount, out);
        LongCodec.writeBigEndianValue(measurement.bytes, out);
    }

}
