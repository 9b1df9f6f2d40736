package com.elrorio.inet.sftp.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;

import org.junit.Test;

public class SetAttributesRequest3Test {

    @Test
    public void onlyAVersionThreeOkStatusIsSuccess() {
        SetAttributesRequest3 request = new SetAttributesRequest3();
        assertTrue(request.isValidResponse(new SshFxpStatus2(0, "", "")));
        assertFalse(request.isValidResponse(new SshFxpStatus2(4, "failed", "en")));
        assertFalse(request.isValidResponse(new SshFxpStatus(0)));
    }

    @Test
    public void aStatusBecomesTheMatchingErrorAndAnythingElseARequestError() {
        SetAttributesRequest3 request = new SetAttributesRequest3();
        SshFxpStatus2 sent = new SshFxpStatus2(0, "", "");

        SftpException failed = request.getException(sent, new SshFxpStatus2(4, "quota", "en"));
        assertEquals(SftpException.class, failed.getClass());
        assertEquals("Operation failure. Reason unknown.", failed.getMessage());
        assertEquals("server reason", request.getException(sent, new SshFxpStatus2(6, "server reason", "en"))
                .getMessage());

        SshFxpStatus oldStatus = new SshFxpStatus(2);
        SftpException other = request.getException(sent, oldStatus);
        assertEquals(RequestException.class, other.getClass());
        assertSame(sent, ((RequestException) other).getRequest());
        assertSame(oldStatus, ((RequestException) other).getResponse());
    }
}
