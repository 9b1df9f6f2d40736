/*
 * Turns a failed attribute request into an exception. A reply whose class is exactly SshFxpStatus2
 * becomes an exception built from that status and its message text. Any other reply becomes a
 * RequestException holding both packets.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpExceptionFactory;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;

public class AttributesRequest3 extends AttributesRequest {
    protected SftpException getException(SftpPacket sent, SftpPacket received) {
        if (received.getClass().equals(SshFxpStatus2.class)) {
            SshFxpStatus2 status = (SshFxpStatus2) received;
            return SftpExceptionFactory.getException(status, status.getMessage());
        } else {
            return new RequestException(sent, received);
        }
    }
}
