package ns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;

import org.junit.Test;

public class NSByteArrayInputStreamTest {

    @Test
    public void readsLittleEndianFieldsAndFixedSizeStrings() throws Exception {
        NSByteArrayInputStream in = new NSByteArrayInputStream(new byte[] {
            1, 2, 3, 4,
            (byte) 0xfe, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 1, 0, 0, 0,
            'h', 'i', 0, 0,
            9});
        assertEquals(0x04030201, in.readInt32());
        assertEquals((short) -2, in.readInt16());
        // the low word's sign must not leak into the high word
        assertEquals(0x1ffffffffL, in.readInt64());
        assertEquals("hi\0\0", in.readString(4));
        assertEquals(18, in.getOffset());
        assertEquals(9, in.readByte());
    }

    @Test
    public void shortFieldsEndInEofException() throws Exception {
        try {
            new NSByteArrayInputStream(new byte[] {1, 2, 3}).readInt32();
            fail("three bytes are no int");
        } catch (EOFException expected) {
        }
        try {
            new NSByteArrayInputStream(new byte[] {1}).readInt16();
            fail("one byte is no short");
        } catch (EOFException expected) {
        }
    }
}
