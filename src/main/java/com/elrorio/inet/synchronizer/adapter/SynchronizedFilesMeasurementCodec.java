package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.statistics.SynchronizedFilesMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SynchronizedFilesMeasurementCodec implements DataCodec<List<SynchronizedFilesMeasurement>> {

    @Override
    public List<SynchronizedFilesMeasurement> read(InputStream stream) throws IOException {
        int i = IntCodec.readInt(stream);

        List<SynchronizedFilesMeasurement> measurements = new ArrayList<>(i);

        for (int j = 0; j < i; j++) {
            measurements.add(readMeasurement(stream));
        }

        return measurements;
    }

    @Override
    public void write(List<SynchronizedFilesMeasurement> measurements, OutputStream stream) throws IOException{
        IntCodec.writeInt(measurements.size(), stream);

        for (SynchronizedFilesMeasurement measurement: measurements) {
            writeMeasurement(measurement, stream);
        }
    }

    private SynchronizedFilesMeasurement readMeasurement(InputStream stream) throws IOException {
        return new SynchronizedFilesMeasurement(
                LongCodec.readLong(stream),
                LongCodec.readLong(stream),
                LongCodec.readLong(stream),
                LongCodec.readLong(stream),
                LongCodec.readLong(stream));
    }

    private void writeMeasurement(SynchronizedFilesMeasurement measurement, OutputStream stream) throws IOException {
        LongCodec.writeLong(measurement.date, stream);
        LongCodec.writeLong(measurement.createdFiles, stream);
        LongCodec.writeLong(measurement.updatedFiles, stream);
        LongCodec.writeLong(measurement.deletedFiles, stream);
        LongCodec.writeLong(measurement.copiedBytes, stream);
    }

}
