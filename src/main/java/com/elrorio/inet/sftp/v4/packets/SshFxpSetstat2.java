package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpSetstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 *  SshFxpSetstat2 is used to issue set of attributes on a remote object.
 *
 */
public class SshFxpSetstat2 extends SshFxpSetstat {

    /**
     * Reads the body after the packet type: request id, then path, then version-4 attributes. The
     * id is set after construction because the constructor takes none.
     */
    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpSetstat2(SshString.readStringFrom(in), (SftpFileAttributes2)SftpFileAttributes2.readFrom(in));
        packet.setId(id);
        return packet;
    }

    /**
     * Constructs a <code>SshFxpSetstat2</code> from the specified arguments.
     *
     * @param path the path.
     * @param attributes the file attributes.
     */
    public SshFxpSetstat2(String path, SftpFileAttributes2 attributes) {
        super(path, attributes);
    }
}
