package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class UploadsMeasurementCodecTest {

    @Test
    public void writesTheCountThenDateAmountAndBytesOfEachUploadMeasurementBigEndian() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new UploadsMeasurementCodec().write(Arrays.asList(new UploadsMeasurement(1L, 2, 3L),
                new UploadsMeasurement(0x0102030405L, 0x0A0B0C0D, 0x1122334455L)), out);
        assertArrayEquals(new byte[] {
                0, 0, 0, 2,
                0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 3,
                0, 0, 0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 0, 0, 0, 0x11, 0x22, 0x33, 0x44, 0x55},
                out.toByteArray());
    }
}
