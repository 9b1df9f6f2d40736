package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.UserLoginsMeasurement;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UserLoginsMeasurementCodec extends MeasurementCodec<UserLoginsMeasurement> {

    @Override
    protected UserLoginsMeasurement readMeasurement(InputStream in) throws IOException {
        long date = LongCodec.readBigEndianValue(in);
        long successfulLogins = LongCodec.readBigEndianValue(in);
        long failedLogins = LongCodec.readBigEndianValue(in);
        return new UserLoginsMeasurement(date, successfulLogins, failedLogins);
    }

    @Override
    protected void writeMeasurement(UserLoginsMeasurement measurement, OutputStream out) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, out);
        LongCodec.writeBigEndianValue(measurement.successfulLogins, out);
        LongCodec.writeBigEndianValue(measurement.failedLogins, out);
    }

}
