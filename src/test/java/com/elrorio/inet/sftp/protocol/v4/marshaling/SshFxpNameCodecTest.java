package com.elrorio.inet.sftp.protocol.v4.marshaling;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import org.junit.Test;

public class SshFxpNameCodecTest {

    /** An SSH_FXP_NAME whose unsigned entry count exceeds what an int holds is refused before any entry is read, and the error names the count as sent. */
    @Test
    public void refusesAnEntryCountAboveTheSignedRange() {
        byte[] body = {0, 0, 0, 7, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        try {
            new SshFxpNameCodec().read(new ByteArrayInputStream(body));
            fail("expected the count to be refused");
        } catch (EOFException e) {
            fail("the count was not checked before reading entries");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("4294967295"));
        }
    }
}
