/*
 * Accepts only an SshFxpName2 reply that lists at least one name, which keeps the [0] index in
 * processResponse in range. The first name's file name becomes the real path.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;

public class RealPathRequest4 extends RealPathRequest3 {
    protected boolean isValidResponse(SftpPacket response) {
        return response.getClass().equals(SshFxpName2.class) && ((SshFxpName2) response)
            .getNames().length > 0;
    }

    protected void processResponse(SftpPacket response) {
        realPath = ((SshFxpName2) response).getNames()[0].getFileName();
    }
}
