package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.inet.mftserver.operation.statistics.measurements.UserLoginsMeasurement;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class UserLoginsMeasurementCodecTest {

    // Reading goes through StreamUtils, whose string table cannot initialize here, so only writing is tested.
    @Test
    public void writesACountThenDateSuccessfulAndFailedOfEachMeasurement() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new UserLoginsMeasurementCodec().write(Arrays.asList(new UserLoginsMeasurement(0x0102L, 3L, 4L)), out);
        assertArrayEquals(new byte[] {0, 0, 0, 1,
            0, 0, 0, 0, 0, 0, 1, 2,
            0, 0, 0, 0, 0, 0, 0, 3,
            0, 0, 0, 0, 0, 0, 0, 4}, out.toByteArray());
    }
}
