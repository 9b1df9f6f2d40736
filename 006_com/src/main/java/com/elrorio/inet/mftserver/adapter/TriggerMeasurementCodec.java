package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.measurements.TriggerMeasurement;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TriggerMeasurementCodec extends MeasurementCodec<TriggerMeasurement> {

    @Override
    protected TriggerMeasurement readMeasurement(InputStream in) throws IOException {
        long date = LongCodec.readBigEndianValue(in);
        long runningTriggers = LongCodec.readBigEndianValue(in);
        long completedTriggers = LongCodec.readBigEndianValue(in);
        long failedTriggers = LongCodec.readBigEndianValue(in);
        return new TriggerMeasurement(date, runningTriggers, completedTriggers, failedTriggers);
    }

    @Override
    protected void writeMeasurement(TriggerMeasurement measurement, OutputStream out) throws IOException {
        LongCodec.writeBigEndianValue(measurement.date, out);
        LongCodec.writeBigEndianValue(measurement.runningTriggers, out);
        LongCodec.writeBigEndianValue(measurement.completedTriggers, out);
        LongCodec.writeBigEndianValue(measurement.failedTriggers, out);
    }

}
