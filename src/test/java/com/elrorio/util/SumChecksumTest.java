package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class SumChecksumTest {

    @Test
    public void addsEveryByteOfTheRangeAsUnsignedUntilReset() {
        SumChecksum checksum = new SumChecksum();
        checksum.update(new byte[] {9, (byte) 0xFF, 1, 2, (byte) 0x80, 9}, 1, 4);
        assertEquals(255 + 1 + 2 + 128, checksum.getValue());
        checksum.update(0x1FF);
        assertEquals(386 + 255, checksum.getValue());

        byte[] spaces = new byte[8];
        Arrays.fill(spaces, (byte) ' ');
        checksum.reset();
        checksum.update(spaces, 0, spaces.length);
        assertEquals(8 * 32, checksum.getValue());
    }
}
