/*
 * Serializes and parses status messages, made of a uint32 request id and a uint32 status code.
 * Unlike the other assemblers here, neither field is a string, so the body always has a fixed
 * width. store writes the id then the code, and restore reads them in that order and rebuilds the
 * message with the session. getMessageClasses lazily loads and caches the message class.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 0x65;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
            sshFxpStatusClass == null ? sshFxpStatusClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus") : sshFxpStatusClass,
        };
    }
    
    public void store(SshFxp fxp, OutputStream output) throws IOException {
        SshFxpStatus fxpStatus = (SshFxpStatus) fxp;
        SshUint32.writeValue(fxpStatus.getId(), output);
        SshUint32.writeValue(fxpStatus.getCode(), output);
    }
    
    public SshFxp restore(Session session, InputStream input) throws IOException {
        long id = SshUint32.readValue(input);
        // The value read is narrowed to int, keeping the low 32 bits, so codes above 2147483647
        // turn negative: 4294967295 becomes -1.
        int code = (int) SshUint32.readValue(input);
        return new SshFxpStatus(session, id, code);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpStatusClass;
}
