package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.Test;

public class CRCComputerTest {

    @Test
    public void sumsOnlyTheRequestedLeadingBytesOfTheStream() throws Exception {
        byte[] text = "The quick brown fox jumps over the lazy dog, twice".getBytes(StandardCharsets.US_ASCII);
        CRCComputer computer = new CRCComputer();
        assertEquals(0x414FA339L, computer.compute(new ByteArrayInputStream(text), 43));
        assertEquals(0L, computer.compute(new ByteArrayInputStream(text), 0));

        // a range that spans several 4 KB reads
        byte[] data = new byte[10000];
        new Random(5).nextBytes(data);
        CRC32 expected = new CRC32();
        expected.update(data, 0, 5000);
        assertEquals(expected.getValue(), computer.compute(new ByteArrayInputStream(data), 5000));

        // asking for more than the stream holds sums the whole stream
        expected.reset();
        expected.update(data);
        assertEquals(expected.getValue(), computer.compute(new ByteArrayInputStream(data), 20000));
    }
}
