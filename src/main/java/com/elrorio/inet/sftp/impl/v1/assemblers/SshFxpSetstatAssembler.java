/*
 * Encodes and decodes setstat requests: a uint32 id, an SSH string path, then an attribute block
 * written and read by the static helpers of AttrsAssembler. store and restore walk those three
 * fields in matching order, and restore combines the results with the session in a new message.
 * The class reported by getMessageClasses is loaded reflectively once and cached.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstatAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 0x9;
    }

    public Class[] getMessageClasses() {
        return new Class[] {
            sshFxpSetstatClass == null ? sshFxpSetstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat") : sshFxpSetstatClass,
        };
    }
    
    public void store(SshFxp fxp, OutputStream output) throws IOException {
        SshFxpSetstat fxpSetstat = (SshFxpSetstat) fxp;
        SshUint32.writeValue(fxpSetstat.getId(), output);
        SshString.writeValue(fxpSetstat.getPath(), output);
        // The attribute block comes last, so its encoding decides where this message ends; any
        // field added after it has to be written here and read after AttrsAssembler.restore.
        AttrsAssembler.store(fxpSetstat.getAttrs(), output);
    }
    
    public SshFxp restore(Session session, InputStream input) throws IOException {
        long id = SshUint32.readValue(input);
        byte[] path = SshString.readValue(input);
        Attrs attrs = AttrsAssembler.restore(input);
        return new SshFxpSetstat(session, id, path, attrs);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpSetstatClass;
}
