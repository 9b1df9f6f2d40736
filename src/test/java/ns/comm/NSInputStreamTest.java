package ns.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class NSInputStreamTest {

    @Test
    public void readsZeroPaddedFixedWidthFieldsThatTheOutputStreamWrote() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        NSOutputStream out = new NSOutputStream(wire);
        out.writeInt32(0x01020304);
        out.writeInt16(0xABCD);
        out.writeBytes(new byte[] {'u', 's', 'e', 'r', 0, 0, 0, 0});
        out.writeBytes(new byte[] {'A', 'B', 0, 'C', 0, 0});
        out.writeBytes(new byte[] {'A', 'B', 0, 'C', 0, 0});
        out.flush();

        NSInputStream in = new NSInputStream(new ByteArrayInputStream(wire.toByteArray()));
        byte[] header = new byte[8];
        in.readBytes(header, 6);
        // the rest of the buffer is cleared behind the bytes read
        assertArrayEquals(new byte[] {1, 2, 3, 4, (byte) 0xAB, (byte) 0xCD, 0, 0}, header);
        assertEquals("user", in.readString(8));
        // readString drops every zero byte, readStringEx stops at the first one
        assertEquals("ABC", in.readString(6));
        assertEquals("AB", in.readStringEx(6));
    }

    @Test(timeout = 5000, expected = EOFException.class)
    public void aStreamEndingBeforeTheFieldIsFullThrowsEof() throws Exception {
        new NSInputStream(new ByteArrayInputStream(new byte[] {1, 2})).readBytes(new byte[8], 6);
    }
}
