package com.elrorio.inet.ssh.util.keyreader.openssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.Test;

public class DataReaderTest {

    private static DataReader reader(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new DataReader(new ByteArrayInputStream(data));
    }

    @Test
    public void readsDerLengthsAndSignedIntegers() throws Exception {
        assertEquals(0xC8, reader(0xC8).readByte());
        assertEquals(0x7F, reader(0x7F).readLength());
        assertEquals(256, reader(0x82, 0x01, 0x00).readLength());

        DataReader in = reader(0x02, 0x00, 0x80, 0x01, 0xFF);
        assertEquals(BigInteger.valueOf(128), in.readBigInteger());
        assertEquals(BigInteger.valueOf(-1), in.readBigInteger());
    }

    @Test
    public void reportsANegativeLengthAsACorruptFile() throws Exception {
        try {
            reader(0x84, 0xFF, 0xFF, 0xFF, 0xFF).readBigInteger();
            fail();
        } catch (IOException e) {
            assertEquals("file corrupted or bad passphrase", e.getMessage());
        }
    }
}
