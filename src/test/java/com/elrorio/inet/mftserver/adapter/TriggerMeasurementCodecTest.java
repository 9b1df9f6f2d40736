package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import com.elrorio.inet.mftserver.operation.statistics.measurements.TriggerMeasurement;

public class TriggerMeasurementCodecTest {

    private static byte[] longBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }

    @Test
    public void writesACountThenDateAndTheThreeCountersOfEachMeasurement() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TriggerMeasurementCodec().write(Arrays.asList(new TriggerMeasurement(1700000000000L, 1, 2, 3),
                new TriggerMeasurement(5L, 0, Long.MAX_VALUE, -7)), out);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[] {0, 0, 0, 2});
        for (long value : new long[] {1700000000000L, 1, 2, 3, 5L, 0, Long.MAX_VALUE, -7}) {
            expected.write(longBytes(value));
        }
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
    }
}
