/*
 * Decodes a name response: a request id, a uint32 count, then that many SftpName2 entries read in
 * sequence into a list.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpName2 extends SshFxpName {

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long msgId = SshUint32.readLongFrom(in);
        List files = new ArrayList();
        // A zero count, or one that reads back as a negative int, skips the loop and leaves the
        // list empty.
        int count = SshUint32.readIntFrom(in);
        for (int i = 0; i < count; i++) {
            files.add(SftpName2.readFrom(in));
        }
        SftpPacket packet = new SshFxpName2(files);
        packet.setId(msgId);
        return packet;
    }

    public SshFxpName2(List files) {
        super(files);
    }
}
