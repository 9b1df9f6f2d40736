/*
 * Converts write requests to and from their wire layout: a uint32 request id, the file handle as
 * an SSH string, a uint64 offset, and the payload as an SSH string. store writes these four fields
 * in that order and restore reads them back the same way before building a message for the
 * session. Any change of order on one side would misread every later field. The message class is
 * loaded by name on first request and cached statically.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWriteAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 0x6;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
            sshFxpWriteClass == null ? sshFxpWriteClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite") : sshFxpWriteClass,
        };
    }
    
    public void store(SshFxp fxp, OutputStream output) throws IOException {
        SshFxpWrite fxpWrite = (SshFxpWrite) fxp;
        SshUint32.writeValue(fxpWrite.getId(), output);
        SshString.writeValue(fxpWrite.getHandle(), output);
        SshUint64.writeValue(fxpWrite.getOffset(), output);
        SshString.writeValue(fxpWrite.getData(), output);
    }
    
    public SshFxp restore(Session session, InputStream input) throws IOException {
        long id = SshUint32.readValue(input);
        byte[] handle = SshString.readValue(input);
        long offset = SshUint64.readValue(input);
        // The payload is read last as a length-prefixed string, so its size comes from the stream
        // itself and not from any other field of the message.
        byte[] data = SshString.readValue(input);
        return new SshFxpWrite(session, id, handle, offset, data);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpWriteClass;
}
