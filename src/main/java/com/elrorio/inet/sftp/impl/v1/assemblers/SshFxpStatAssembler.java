/*
 * Handles the wire form of stat requests, which carry only a uint32 request id and the path as an
 * SSH string. store casts the generic message and writes both fields; restore reads them back in
 * the same order and builds a message tied to the session. getMessageClasses loads the message
 * class by name on its first call and reuses the cached value afterwards.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 0x11;
    }

    /**
     * A new one-element array is built on each call, so a caller that changes it does not change
     * the cached class.
     */
    public Class[] getMessageClasses() {
        return new Class[] {
            sshFxpStatClass == null ? sshFxpStatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat") : sshFxpStatClass,
        };
    }
    
    public void store(SshFxp fxp, OutputStream output) throws IOException {
        SshFxpStat fxpStat = (SshFxpStat) fxp;
        SshUint32.writeValue(fxpStat.getId(), output);
        SshString.writeValue(fxpStat.getPath(), output);
    }
    
    public SshFxp restore(Session session, InputStream input) throws IOException {
        long id = SshUint32.readValue(input);
        byte[] path = SshString.readValue(input);
        return new SshFxpStat(session, id, path);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpStatClass;
}
