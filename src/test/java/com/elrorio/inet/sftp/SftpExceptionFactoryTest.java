package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

import org.junit.Test;

public class SftpExceptionFactoryTest {

    @Test
    public void turnsTheStatusCodeIntoTheMatchingFailureMessage() {
        assertEquals("End of file", SftpExceptionFactory.getException(new SshFxpStatus(1), "/a").getMessage());
        assertEquals("Bad message", SftpExceptionFactory.getException(new SshFxpStatus(5), "/a").getMessage());
        assertEquals("Operation failure. Operation not supported by server.",
                SftpExceptionFactory.getException(new SshFxpStatus(8), "/a").getMessage());
        // unknown codes name the path, or give the generic reason without one
        assertEquals("/a", SftpExceptionFactory.getException(new SshFxpStatus(42), "/a").getMessage());
        assertEquals("Operation failure. Reason unknown.",
                SftpExceptionFactory.getException(new SshFxpStatus(42), null).getMessage());
    }

    @Test
    public void aFailedRequestIsKeptAsTheCause() {
        RequestException lost = new RequestException(new SshFxpStatus(0), new SshFxpStatus(7));
        SftpException e = SftpExceptionFactory.getException(lost, "/a");
        assertEquals("Connection lost", e.getMessage());
        assertSame(lost, e.getException());

        RequestException odd = new RequestException("odd reply", new SshFxpStatus(0), new SshFxpStatus(42));
        assertEquals("odd reply", SftpExceptionFactory.getException(odd, "/a").getMessage());
    }
}
