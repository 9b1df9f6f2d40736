/*
 * Converts symlink requests to and from their wire form: a request id as an unsigned 32-bit value,
 * then the link path and the target path as two SSH strings. store and restore walk the fields in
 * the same order, which is what lets bytes written by one side be parsed by the other.
 */
package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymlinkAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 20;
    }

    public Class[] getMessageClasses() {
        return new Class[]{sshFxpSymlinkClass == null? (sshFxpSymlinkClass = loadClass("com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink")) : sshFxpSymlinkClass};
    }

    public void store(SshFxp  sshFxp,OutputStream  out) throws IOException {
        SshFxpSymlink symlink = (SshFxpSymlink) sshFxp;
        SshUint32.writeValue(symlink.getId(),out);
        // The link path goes before the target path. Swapping these two writes without swapping
        // the reads in restore would silently exchange the paths.
        SshString.writeValue(symlink.getLinkpath(),out);
        SshString.writeValue(symlink.getTargetpath(),out);
    }

    public SshFxp restore(Session  session,InputStream  in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] linkpath = SshString.readValue(in);
        byte[] targetpath = SshString.readValue(in);

        // Both paths stay raw bytes as read, and no character decoding happens here.
        return new SshFxpSymlink(session,id,linkpath,targetpath);
    }

    static Class sshFxpSymlinkClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
