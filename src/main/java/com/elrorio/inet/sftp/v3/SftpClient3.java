/*
 * Speaks version 3 of SFTP on top of the version 2 client. It registers the extended status packet
 * for decoding, hands out SftpFile3 objects, adds readlink and symlink requests, and replaces the
 * status checks so that status replies become RequestExceptions carrying the server's message.
 * Requests go out through the inherited sendRequest and sendStatusRequest, and replies are checked
 * here with assertNoError or assertStatusOK. The public constructor calls setupReader before
 * initProtocol, so packet types are registered before the protocol starts.
 */
package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Implements SFTPv3 protocol.
 */
public class SftpClient3 extends SftpClient2 {

    public final static int VERSION = 3;

    /**
     * Creates the client 3.
     *
     * @param connection     transport both requests and response will pass
     * @param configuration  {@link com.elrorio.inet.sftp.SftpConfiguration}
     * @throws IOException if there are any connection issues
     */
    public SftpClient3(Connection connection, SftpConfiguration configuration) throws IOException {
        // The version passed up is 3. The protected constructor below skips setupReader and
        // initProtocol, so a subclass such as SftpClient4 runs them once itself, with its own
        // overridden setupReader.
        super(VERSION, connection, configuration);
        setupReader();
        initProtocol();
    }

    protected SftpClient3(int version, Connection connection, SftpConfiguration configuration) throws IOException {
        super(version, connection, configuration);
    }

    protected void setupReader() {
        super.setupReader();
        // Packets of type 101 are read as SshFxpStatus2, which adds a message and a language tag
        // to the status code.
        registerPacket(101, SshFxpStatus2.class);
    }

    public JFile getFile(String absolutePath) {
        Assert.notNull(absolutePath);
        return new SftpFile3(absolutePath, this);
    }

    public JFile getFile(JFile parentFile, String childName) {
        Assert.notNull(parentFile);
        Assert.notNull(childName);
        // The cast below needs an SftpFile3 parent, so other JFile types are rejected before the
        // cast is reached.
        Assert.isTrue(parentFile instanceof SftpFile3, "bad parent file type");
        return new SftpFile3((SftpFile3) parentFile, childName, this);
    }

    public JFile getFile(JFile parentFile, String childName, SftpFileAttributes attrsCache) {
        Assert.notNull(parentFile);
        Assert.notNull(childName);
        Assert.isTrue(parentFile instanceof SftpFile3, "bad parent file type");
        return new SftpFile3((SftpFile3) parentFile, childName, attrsCache, this);
    }

    public String readLink(String path) throws SftpException {
        SshFxpReadlink request = new SshFxpReadlink(path);
        SftpPacket response = sendRequest(request);
        // Any status reply is an error here, even one with code 0, because a successful readlink
        // is expected to answer with a name packet.
        assertNoError(request, response);
        if (response instanceof SshFxpName) {
            SshFxpName name = (SshFxpName) response;
            SftpName[] names = name.getNames();
            // Only the first name is returned, and an empty name list is rejected rather than
            // indexed.
            if (names.length == 0) {
                throw new RequestException("bad server response", request, response);
            }
            return names[0].getFileName();
        }
        throw new RequestException("unexpected server response", request, response);
    }

    public void symlink(String linkPath, String targetPath) throws SftpException {
        SshFxpSymlink packet = new SshFxpSymlink(linkPath, targetPath);
        sendStatusRequest(packet);
    }

    protected void assertNoError(SftpPacket request, SftpPacket response) throws RequestException {
        if (response instanceof SshFxpStatus2) {
            SshFxpStatus2 status = (SshFxpStatus2) response;
            throw new RequestException(status.getMessage(), request, response);
        }
    }

    /**
     * Unlike assertNoError, a status with code 0 passes, and a reply that is not a status is
     * itself an error.
     */
    protected void assertStatusOK(SftpPacket request, SftpPacket response) throws RequestException {
        if (response instanceof SshFxpStatus2) {
            SshFxpStatus2 status = (SshFxpStatus2) response;
            if (status.getCode() != 0) {
                throw new RequestException(status.getMessage(), request, response);
            }
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
    }

}
