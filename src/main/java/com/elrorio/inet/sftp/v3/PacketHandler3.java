/*
 * Extends the version-2 SFTP packet handling with readlink and symlink requests for protocol
 * version 3. registerKnownPackets registers the parent's packets first, then maps each new packet
 * type to its class in the given reader. Each class is loaded once and kept in a static field.
 * Both handlers resolve request paths against the working directory through the file system and
 * answer with a name packet or a status from getStatus, which builds an SshFxpStatus2.
 */
package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.sftp.PacketReader;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.v2.PacketHandler2;
import com.elrorio.inet.sftp.v3.packets.PacketDispatcher3;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PacketHandler3
        extends PacketHandler2
        implements PacketDispatcher3 {


    public static final int VERSION = 3;

/**
 * Cached class objects for the packets registered by registerKnownPackets()
 */

static Class readlinkClassCache;
static Class symlinkClassCache;

public PacketHandler3 (JFileSystem fileSystem, String workingDir, Map extensions){
    super(fileSystem, workingDir, extensions);
}

public int getVersion() {
    return VERSION;
}

public void registerKnownPackets (PacketReader packetReader){

    super.registerKnownPackets(packetReader);
    Class _class;

    // The cached class is reused when set; a missing class becomes a NoClassDefFoundError rather
    // than a checked exception.
    if ((_class = readlinkClassCache) == null) {
        try {
            _class = Class.forName("com.elrorio.inet.sftp.v3.packets.SshFxpReadlink");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        readlinkClassCache = _class;
    }
    packetReader.registerPacket(SshFxpReadlink.TYPE, _class);

    if ((_class = symlinkClassCache) == null) {
        try {
            _class = Class.forName("com.elrorio.inet.sftp.v3.packets.SshFxpSymlink");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        symlinkClassCache = _class;
    }
    packetReader.registerPacket(SshFxpSymlink.TYPE, _class);

}

public SftpPacket onSshFxpReadlink (SshFxpReadlink packet) throws IOException {

    JFile sl = fileSystem.getFile(workingDir, packet.getPath());

    // check if not exists

    if (! sl.exists()) return getStatus(2);

    JFile lt = sl.getLinkTarget();

    // check if there is no link target; a target that does not exist is still returned

    if (lt == null) return getStatus(2);

    List names = new ArrayList();

    // The reply carries exactly one name, built from the link target.
    names.add(SftpName.forFile(lt));

    return new SshFxpName(names);

}

public SftpPacket onSshFxpSymlink (SshFxpSymlink packet) throws IOException {

    JFile f = fileSystem.getFile(workingDir, packet.getLinkPath());

    JFile pf = fileSystem.getFile(workingDir, packet.getTargetPath());

    // Only the target is checked for existence before the link is made; an IOException from
    // createNewLink propagates instead of becoming a status.
    if (! pf.exists()) return getStatus(2);

    f.createNewLink(pf);

    return getStatus(0);

}

/**
 * Every status is an SshFxpStatus2 with the code and two empty strings.
 */
protected SshFxpStatus getStatus (int code) {
    return new SshFxpStatus2(code, "", "");
}

}
