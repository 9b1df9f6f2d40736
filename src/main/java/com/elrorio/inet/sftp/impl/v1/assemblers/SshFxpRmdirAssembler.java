/*
 * Serializes and parses rmdir requests, whose body is a uint32 request id followed by the
 * directory path as an SSH string. restore must read exactly the fields store writes, in the same
 * order, or the stream falls out of step. The message class is resolved by name on the first call
 * to getMessageClasses and kept in a static field.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdirAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 0xf;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
            sshFxpRmdirClass == null ? sshFxpRmdirClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir") : sshFxpRmdirClass,
        };
    }
    
    public void store(SshFxp fxp, OutputStream output) throws IOException {
        SshFxpRmdir fxpRmdir = (SshFxpRmdir) fxp;
        SshUint32.writeValue(fxpRmdir.getId(), output);
        SshString.writeValue(fxpRmdir.getPath(), output);
    }
    
    public SshFxp restore(Session session, InputStream input) throws IOException {
        long id = SshUint32.readValue(input);
        byte[] path = SshString.readValue(input);
        return new SshFxpRmdir(session, id, path);
    }

    /**
     * A missing class is reported as NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers need not handle a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpRmdirClass;
}
