package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.ConnectionsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConnectionsMeasurementCodec implements DataCodec<List<ConnectionsMeasurement>> {

    @Override
    public List<ConnectionsMeasurement> read(final InputStream input) throws IOException {
        int records = IntCodec.readIntDefaultOrder(input);
        List<ConnectionsMeasurement> measurements = new ArrayList<>(records);
for(int i = 0; i < records; i++) {
            measurements.add(readMeasurement(input));
        }
        return measurements;
    }

    @Override
    public void write(final List<ConnectionsMeasurement> measurements, final OutputStream output) throws IOException {
        IntCodec.writeIntDefaultOrder(measurements.size(), output);
for(ConnectionsMeasurement measurement:measurements) {
            writeMeasurement(measurement, output);
        }
    }

    private ConnectionsMeasurement readMeasurement(final InputStream stream) throws IOException {
        long date = LongCodec.readLongDefaultOrder(stream);
        int value = IntCodec.readIntDefaultOrder(stream);
        return new ConnectionsMeasurement(date, value);
    }

    private void writeMeasurement(final ConnectionsMeasurement record, final OutputStream output) throws IOException {
        LongCodec.writeLongDefaultOrder(record.date, output);
        IntCodec.writeIntDefaultOrder(record.value, output);
    }
}
