package com.elrorio.inet.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import org.junit.Test;

public class DataReader2Test {

    private static byte[] message() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(12);
        out.writeBytes("ssh-userauth");
        out.writeInt(0xFFFFFFFE);
        out.writeInt(21);
        out.writeBytes("aes128-ctr,aes256-ctr");
        out.writeInt(2);
        out.write(new byte[] {0x00, (byte) 0x80});
        out.writeLong(-5L);
        out.write(1);
        return bytes.toByteArray();
    }

    @Test
    public void readsLengthPrefixedStringsListsAndBigEndianNumbers() throws IOException {
        DataReader2 reader = new DataReader2(message());

        assertEquals("ssh-userauth", reader.readString());
        assertEquals(4294967294L, reader.readUnsignedInt());
        assertArrayEquals(new String[] {"aes128-ctr", "aes256-ctr"}, reader.readStringArray());
        assertEquals(BigInteger.valueOf(128), reader.readBigInteger());
        assertEquals(BigInteger.valueOf(5), reader.readAbsoluteBigInteger());
        assertTrue(reader.hasMore());
        try {
            reader.readUnsignedByte();
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void rejectsATruncatedOrOversizedField() {
        byte[][] inputs = {{0, 0, 0, 4, 'a', 'b'}, {(byte) 0x80, 0, 0, 0}};
        for (byte[] input : inputs) {
            try {
                new DataReader2(input).readBytes();
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
