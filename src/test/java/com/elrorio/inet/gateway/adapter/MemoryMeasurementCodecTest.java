package com.elrorio.inet.gateway.adapter;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.inet.gateway.operation.statistics.MemoryMeasurement;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class MemoryMeasurementCodecTest {

    private static byte[] write(List<MemoryMeasurement> measurements) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MemoryMeasurementCodec().write(measurements, out);
        return out.toByteArray();
    }

    @Test
    public void writesTheCountThenDateHeapAndAllocatedOfEachMeasurementBigEndian() throws IOException {
        byte[] expected = ByteBuffer.allocate(4 + 2 * 24).putInt(2)
                .putLong(1000L).putLong(1L << 40).putLong(7L)
                .putLong(2000L).putLong(5L).putLong(-1L).array();
        assertArrayEquals(expected, write(Arrays.asList(
                new MemoryMeasurement(1000L, 1L << 40, 7L), new MemoryMeasurement(2000L, 5L, -1L))));

        assertArrayEquals(new byte[4], write(Collections.<MemoryMeasurement>emptyList()));
    }
}
