package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

import org.junit.Test;

public class SftpExceptionFactoryRulesTest {

    @Test
    public void aFailedStatusGivesTheGenericFailureOrTheLostConnection() {
        assertEquals("Operation failure. Reason unknown.",
                SftpExceptionFactory.getException(new SshFxpStatus(4), "/a").getMessage());
        assertEquals("Connection lost", SftpExceptionFactory.getException(new SshFxpStatus(7), "/a").getMessage());
    }

    @Test
    public void aFailedRequestMapsEachCodeToItsMessageAndKeepsTheRequestAsCause() {
        String[] messages = {"End of file", "Operation failure. Reason unknown.", "Bad message",
                "Operation failure. Operation not supported by server.", "Operation failure. Reason unknown."};
        int[] codes = {1, 4, 5, 8};
        for (int i = 0; i < codes.length; i++) {
            RequestException failed = new RequestException(new SshFxpStatus(0), new SshFxpStatus(codes[i]));
            SftpException e = SftpExceptionFactory.getException(failed, "/a");
            assertEquals(messages[i], e.getMessage());
            assertSame(failed, e.getException());
        }
    }
}
