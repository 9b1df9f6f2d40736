package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConnectionsCodec implements DataCodec<List<ConnectionsMeasurement>> {

    @Override
    public List<ConnectionsMeasurement> read(InputStream stream) throws IOException {
        int count = IntCodec.readBigEndianValue(stream);
        List<ConnectionsMeasurement> measurements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            measurements.add(readMeasurement(stream));
        }
        return measurements;
    }

    @Override
    public void write(List<ConnectionsMeasurement> value, OutputStream stream) throws IOException {
        IntCodec.writeBigEndianValue(value.size(), stream);
        for (ConnectionsMeasurement connectionsMeasurement : value) {
            writeMeasurement(connectionsMeasurement, stream);
        }
    }

    private ConnectionsMeasurement readMeasurement(InputStream stream) throws IOException {
        long date = LongCodec.readBigEndianValue(stream);
        int amount = IntCodec.readBigEndianValue(stream);
        return new ConnectionsMeasurement(date, amount);
    }

    private void writeMeasurement(ConnectionsMeasurement connectionsMeasurement, OutputStream stream) throws IOException {
        LongCodec.writeBigEndianValue(connectionsMeasurement.date, stream);
        IntCodec.writeBigEndianValue(connectionsMeasurement.amount, stream);
    }
}
