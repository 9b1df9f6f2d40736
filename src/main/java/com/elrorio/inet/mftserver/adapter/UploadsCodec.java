package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadsCodec implements DataCodec<List<UploadsMeasurement>> {

    @Override
    public List<UploadsMeasurement> read(InputStream stream) throws IOException {
        int count = IntCodec.readBigEndianValue(stream);
        List<UploadsMeasurement> measurements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            measurements.add(readMeasurement(stream));
        }
        return measurements;
    }

    @Override
    public void write(List<UploadsMeasurement> value, OutputStream stream) throws IOException {
        IntCodec.writeBigEndianValue(value.size(), stream);
        for (UploadsMeasurement uploadsMeasurement : value) {
            writeMeasurement(uploadsMeasurement, stream);
        }
    }

    private UploadsMeasurement readMeasurement(InputStream stream) throws IOException {
        long date = LongCodec.readBigEndianValue(stream);
        int amount = IntCodec.readBigEndianValue(stream);
        long bytes = LongCodec.readBigEndianValue(stream);
        return new UploadsMeasurement(date, amount, bytes);
    }

    private void writeMeasurement(UploadsMeasurement measurement, OutputStream stream) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, stream);
        IntCodec.writeBigEndianValue(measurement.amount, stream);
        LongCodec.writeBigEndianValue(measurement.bytes, stream);
    }
}
