/*
 * Serves version 4 of the SFTP protocol by extending the version 3 handler. On top of the
 * inherited handling it registers version 4 packet classes for the stat, setstat and mkdir
 * requests. Name and attribute replies are built with the version 4 packet and attribute types.
 * Each packet class is looked up by name once, kept in a static field and reused by later
 * registrations.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.sftp.PacketReader;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.v3.PacketHandler3;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SftpName2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Packet handler for SFTP v4.
 */
public class PacketHandler4 extends PacketHandler3 {

    /**
     * Protocol version reported by getVersion.
     */
    static final public int VERSION = 4;

    public PacketHandler4(JFileSystem fileSystem, String currentFolder, Map properties) {
        super(fileSystem, currentFolder, properties);
    }

    public int getVersion() {
        return VERSION;
    }

    /**
     * Runs the inherited registration first, then binds the numeric request codes 7, 8, 9, 10, 14
     * and 17 to their version 4 packet classes.
     */
    public void registerKnownPackets(PacketReader packetReader) {
        super.registerKnownPackets(packetReader);

        Class cls;

        // The class is loaded only while its static field is still null, so later calls reuse it.
        // A missing class becomes a NoClassDefFoundError, which is unchecked, so the method's
        // signature stays free of checked exceptions.
        if (lstat2Class == null) {
            try {
                lstat2Class = Class.forName("com.elrorio.inet.sftp.v4.packets.SshFxpLstat2");
            } catch (ClassNotFoundException nfe) {
                throw new NoClassDefFoundError(nfe.getMessage());
            }
        }

        cls = lstat2Class;
        // SSH_FXP_LSTAT
        packetReader.registerPacket(7, cls);

        if (fstat2Class == null) {
            try {
                fstat2Class = Class.forName("com.elrorio.inet.sftp.v4.packets.SshFxpFstat2");
            } catch (ClassNotFoundException nfe) {
                throw new NoClassDefFoundError(nfe.getMessage());
            }
        }

        cls = fstat2Class;
        // SSH_FXP_FSTAT
        packetReader.registerPacket(8, cls);

        if (setstat2Class == null) {
            try {
                setstat2Class = Class.forName("com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2");
            } catch (ClassNotFoundException nfe) {
                throw new NoClassDefFoundError(nfe.getMessage());
            }
        }

        cls = setstat2Class;
        // SSH_FXP_SETSTAT
        packetReader.registerPacket(9, cls);

        if (fsetstat2Class == null) {
            try {
                fsetstat2Class = Class.forName("com.elrorio.inet.sftp.v4.packets.SshFxpFsetstat2");
            } catch (ClassNotFoundException nfe) {
                throw new NoClassDefFoundError(nfe.getMessage());
            }
        }

        cls = fsetstat2Class;
        // SSH_FXP_FSETSTAT
        packetReader.registerPacket(10, cls);

        if (mkdir2Class == null) {
            try {
                mkdir2Class = Class.forName("com.elrorio.inet.sftp.v4.packets.SshFxpMkdir2");
            } catch (ClassNotFoundException nfe) {
                throw new NoClassDefFoundError(nfe.getMessage());
            }
        }

        cls = mkdir2Class;
        // SSH_FXP_MKDIR
        packetReader.registerPacket(14, cls);

        if (stat2Class == null) {
            try {
                stat2Class = Class.forName("com.elrorio.inet.sftp.v4.packets.SshFxpStat2");
            } catch (ClassNotFoundException nfe) {
                throw new NoClassDefFoundError(nfe.getMessage());
            }
        }

        cls = stat2Class;
        // SSH_FXP_STAT
        packetReader.registerPacket(17, cls);
    }

    /**
     * Converts each JFile into a version 4 name entry and wraps the entries in one name reply. The
     * loop removes every element it reads, so the caller's list is empty afterwards and must
     * support removal through its iterator. A non-JFile element throws ClassCastException.
     */
    protected SshFxpName getNameFor(List files) {
        List ret = new ArrayList(files.size());

        for (Iterator i = files.iterator(); i.hasNext();) {
            JFile file = (JFile) i.next();
            ret.add(SftpName2.forFile(file));
            i.remove();
        }

        return new SshFxpName2(ret);
    }

    /**
     * Pairs the file's path with its version 4 attributes for a realpath reply.
     */
    protected SftpName getRealpathName(JFile file) {
        SftpFileAttributes2 attributes2 = (SftpFileAttributes2) SftpFileAttributes2.forFile(file);
        return new SftpName2(file.getPath(), attributes2);
    }

    /**
     * Returns an attributes packet only when the file exists. For example, a path with no file
     * behind it gets status 2 instead of attributes.
     */
    protected SftpPacket stat(JFile file) throws IOException {
        // status 2 is SSH_FX_NO_SUCH_FILE
        return file.exists()
                ? (SftpPacket) new SshFxpAttrs2((SftpFileAttributes2) SftpFileAttributes2.forFile(file))
                : (SftpPacket) getStatus(2);
    }

    /**
     * Cached packet classes shared by all instances and filled in by registerKnownPackets.
     */
    static Class lstat2Class;
    static Class fstat2Class;
    static Class setstat2Class;
    static Class fsetstat2Class;
    static Class mkdir2Class;
    static Class stat2Class;
}
