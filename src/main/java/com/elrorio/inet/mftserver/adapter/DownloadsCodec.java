package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadsCodec implements DataCodec<List<DownloadsMeasurement>> {

    @Override
    public List<DownloadsMeasurement> read(InputStream stream) throws IOException {
        int count = IntCodec.readBigEndianValue(stream);
        List<DownloadsMeasurement> measurements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            measurements.add(readMeasurement(stream));
        }
        return measurements;
    }

    @Override
    public void write(List<DownloadsMeasurement> value, OutputStream stream) throws IOException {
        IntCodec.writeBigEndianValue(value.size(), stream);
        for (DownloadsMeasurement downloadsMeasurement : value) {
            writeMeasurement(downloadsMeasurement, stream);
        }
    }

    private DownloadsMeasurement readMeasurement(InputStream stream) throws IOException {
        long date = LongCodec.readBigEndianValue(stream);
        int amount = IntCodec.readBigEndianValue(stream);
        long bytes = LongCodec.readBigEndianValue(stream);
        return new DownloadsMeasurement(date, amount, bytes);
    }

    private void writeMeasurement(DownloadsMeasurement measurement, OutputStream stream) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, stream);
        IntCodec.writeBigEndianValue(measurement.amount, stream);
        LongCodec.writeBigEndianValue(measurement.bytes, stream);
    }
}
