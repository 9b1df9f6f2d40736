package com.elrorio.inet.telnet;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TelnetOutputStreamTest {

    @Test
    public void doublesADataByteEqualToIacButSendsCommandBytesRaw() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        TelnetOutputStream out = new TelnetOutputStream(wire, "ISO-8859-1");
        out.write('a');
        out.write(255);
        // IAC WILL ECHO is a command and must go out as it is
        out.twrite(new byte[] {(byte) 255, (byte) 251, 1});
        out.println("l\u00ffs", "\r\n");
        assertArrayEquals(new byte[] {'a', (byte) 255, (byte) 255, (byte) 255, (byte) 251, 1, 'l', (byte) 255, (byte) 255, 's', '\r', '\n'},
                wire.toByteArray());
    }
}
