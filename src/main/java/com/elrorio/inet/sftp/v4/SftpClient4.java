package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFsetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpLstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpMkdir2;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;
import com.elrorio.inet.sftp.v4.packets.SshFxpOpen2;
import com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Implements SFTPv4 protocol.
 */
public class SftpClient4 extends SftpClient3 {

    public final static int VERSION = 4;

    /**
     * Creates the client 4.
     *
     * @param connection     transport both requests and response will pass
     * @param configuration  {@link com.elrorio.inet.sftp.SftpConfiguration}
     * @throws IOException if there are any connection issues
     */
    public SftpClient4(Connection connection, SftpConfiguration configuration) throws IOException {
        // Same order as SftpClient3. The protected constructor leaves setupReader and initProtocol
        // to the subclass, so both run once, after the version 4 packets are registered.
        super(VERSION, connection, configuration);
        setupReader();
        initProtocol();
    }

    protected SftpClient4(int version, Connection connection, SftpConfiguration configuration) throws IOException {
        super(version, connection, configuration);
    }

    protected void setupReader() {
        super.setupReader();
        // Attribute and name replies are decoded with the version 4 formats. Status is registered
        // again with the same class as in SftpClient3.
        registerPacket(105, SshFxpAttrs2.class);
        registerPacket(104, SshFxpName2.class);
        registerPacket(101, SshFxpStatus2.class);
    }

    public JFile getFile(String absolutePath) {
        Assert.notNull(absolutePath);
        return new SftpFile4(absolutePath, this);
    }

    public JFile getFile(JFile parentFile, String childName) {
        Assert.notNull(parentFile);
        Assert.notNull(childName);
        Assert.isTrue(parentFile instanceof SftpFile4, "bad parent file type");
        return new SftpFile4((SftpFile4) parentFile, childName, this);
    }

    public JFile getFile(JFile parentFile, String childName, SftpFileAttributes attrsCache) {
        Assert.notNull(parentFile);
        Assert.notNull(childName);
        Assert.isTrue(parentFile instanceof SftpFile4, "bad parent file type");
        // Cached attributes must be the version 4 type. A null cache also fails, because
        // instanceof is false for null.
        Assert.isTrue(attrsCache instanceof SftpFileAttributes2, "bad attributes type");
        return new SftpFile4((SftpFile4) parentFile, childName, (SftpFileAttributes2) attrsCache, this);
    }

    /**
     * Implements version 4 of SSH_FXP_MKDIR request.
     *
     * @param path the path of the directory to create.
     * @param attrs additional attributes of the new directory.
     * @throws SftpException if any error occurs.
     */
    public void mkdir(String path, SftpFileAttributes attrs) throws SftpException {
        // attrs must be an SftpFileAttributes2. Version 3 attributes fail the cast with
        // ClassCastException.
        SshFxpMkdir2 request = new SshFxpMkdir2(path, (SftpFileAttributes2) attrs);
        sendStatusRequest(request);
    }

    public SftpFileAttributes stat(String path) throws SftpException {
        SshFxpStat2 request = new SshFxpStat2(path, getStatFlags());
        return getStat(request);
    }

    /**
     * Only create time, owner/group, permissions and size are asked for, so other attributes are
     * not returned. A new object is built on each call, so callers may change it freely.
     */
    protected AttributePresenceFlags2 getStatFlags() {
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        flags.setCreateTimePresent();
        flags.setOwnerGroupPresent();
        flags.setPermissionsPresent();
        flags.setSizePresent();
        return flags;
    }

    /**
     * Uses the same flags as stat, so both return the same attribute set.
     */
    public SftpFileAttributes lstat(String path) throws SftpException {
        SshFxpLstat2 request = new SshFxpLstat2(path, getStatFlags());
        return getStat(request);
    }

    public SftpFileAttributes fstat(byte[] handle) throws SftpException {
        SshFxpFstat2 request = new SshFxpFstat2(handle, getStatFlags());
        return getStat(request);
    }

    /**
     * Implements version 4 of SSH_FXP_SETSTAT request.
     *
     * @param path the path of the file or directory to update.
     * @param attrs additional attributes of the file or directory.
     * @throws SftpException if any error occurs.
     */
    public void setStat(String path, SftpFileAttributes attrs) throws SftpException {
        // attrs must be an SftpFileAttributes2. Other attribute types fail the cast with
        // ClassCastException.
        SshFxpSetstat2 request = new SshFxpSetstat2(path, (SftpFileAttributes2) attrs);
        sendStatusRequest(request);
    }

    /**
     * Implements version 4 of SSH_FXP_FSETSTAT request.
     *
     * @param handle the handle of the open file or directory to update.
     * @param attrs additional attributes of the file or directory.
     * @throws SftpException if any error occurs.
     */
    public void setFstat(byte[] handle, SftpFileAttributes attrs) throws SftpException {
        // attrs must be an SftpFileAttributes2. Other attribute types fail the cast with
        // ClassCastException.
        SshFxpFsetstat2 request = new SshFxpFsetstat2(handle, (SftpFileAttributes2) attrs);
        sendStatusRequest(request);
    }

    /**
     * Implements version 4 of SSH_FXP_OPEN request.
     *
     * @param path the path of the file to open
     * @param flags For supported file open flag combinations of the targeted server, consult its provider's
     *              documentation.
     * @param acl The access control list (mask) that defines the privileges associated with the
     *            access control entries of its owner, group, everyone, or named accounts.
     * @param attrs additional attributes of this file.
     * @return the handle of the opened file.
     * @throws SftpException if any error occurs.
     * @see JAcl.Mask
     * @see JFileOpenFlags
     */
    public byte[] open(String path, JFileOpenFlags flags, JAcl.Mask acl, SftpFileAttributes attrs) throws SftpException {
        // attrs must be an SftpFileAttributes2. The reply is handled by the inherited
        // open(request).
        SshFxpOpen2 request = new SshFxpOpen2(path, flags, acl, (SftpFileAttributes2) attrs);
        return open(request);
    }

}
