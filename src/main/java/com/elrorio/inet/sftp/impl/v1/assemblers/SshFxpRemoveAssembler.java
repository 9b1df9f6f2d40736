/*
 * Converts remove requests to and from their wire form. store writes the request id as a uint32
 * followed by the filename as an SSH string. restore reads the same two fields in the same order
 * and builds a new message bound to the given session. getMessageClasses reports the message
 * class, which is loaded by name once and then cached in a static field.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemoveAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 0xd;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
            sshFxpRemoveClass == null ? sshFxpRemoveClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove") : sshFxpRemoveClass,
        };
    }
    
    public void store(SshFxp fxp, OutputStream output) throws IOException {
        // The cast throws ClassCastException if a message of any other type is passed in.
        SshFxpRemove fxpRemove = (SshFxpRemove) fxp;
        SshUint32.writeValue(fxpRemove.getId(), output);
        SshString.writeValue(fxpRemove.getFilename(), output);
    }
    
    public SshFxp restore(Session session, InputStream input) throws IOException {
        long id = SshUint32.readValue(input);
        byte[] filename = SshString.readValue(input);
        return new SshFxpRemove(session, id, filename);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpRemoveClass;
}
