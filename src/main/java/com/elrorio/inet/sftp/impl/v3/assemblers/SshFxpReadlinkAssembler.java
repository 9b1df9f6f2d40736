/*
 * Converts readlink requests to and from their wire form. store writes the request id as an
 * unsigned 32-bit value and then the path as an SSH string, and restore reads the same two fields
 * in the same order to rebuild the message on the given session. getMessageType and
 * getMessageClasses report the type number and the message class this assembler covers.
 */
package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlinkAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 19;
    }

    public Class[] getMessageClasses() {
        return new Class[]{sshFxpReadlinkClass == null? (sshFxpReadlinkClass = loadClass("com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink")) : sshFxpReadlinkClass};
    }

    /**
     * Only SshFxpReadlink is accepted. Any other SshFxp subtype throws ClassCastException before a
     * byte is written.
     */
    public void store(SshFxp  sshFxp,OutputStream  out) throws IOException {
        SshFxpReadlink readlink = (SshFxpReadlink) sshFxp;
        SshUint32.writeValue(readlink.getId(),out);
        SshString.writeValue(readlink.getPath(),out);
    }

    public SshFxp restore(Session  session,InputStream  in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] path = SshString.readValue(in);

        return new SshFxpReadlink(session,id,path);
    }

    /**
     * This field starts null and is filled by the first getMessageClasses call, after which the
     * cached Class is reused.
     */
    static Class sshFxpReadlinkClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
