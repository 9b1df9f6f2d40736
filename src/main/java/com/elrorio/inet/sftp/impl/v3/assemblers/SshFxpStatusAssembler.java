/*
 * Converts status replies to and from a four-field wire form: request id and status code as
 * unsigned 32-bit values, then the message text and the tag as SSH strings. restore has to read
 * fields in exactly the order store writes them, or every later field would be misparsed. The v3
 * message handlers add this assembler to each session's set so their status replies can be
 * encoded.
 */
package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 101;
    }

    public Class[] getMessageClasses() {
        return new Class[]{sshFxpStatusClass == null? (sshFxpStatusClass = loadClass("com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus")) : sshFxpStatusClass};
    }

    public void store(SshFxp  sshFxp,OutputStream  out) throws IOException {
        SshFxpStatus status = (SshFxpStatus) sshFxp;

        // Field order on the wire is id, code, message, tag, and the reads in restore mirror it
        // line for line.
        SshUint32.writeValue(status.getId(),out);
        SshUint32.writeValue(status.getCode(),out);
        SshString.writeValue(status.getMessage(),out);
        SshString.writeValue(status.getTag(),out);
    }

    public SshFxp restore(Session  session,InputStream  in) throws IOException {
        long id = SshUint32.readValue(in);
        // The narrowing cast keeps only the low 32 bits, so a code above 2147483647 arrives as a
        // negative int. The codes the handlers send, 0 through 8, pass through unchanged.
        int code = (int) SshUint32.readValue(in);
        byte[] message = SshString.readValue(in);
        byte[] tag = SshString.readValue(in);

        return new SshFxpStatus(session,id,code,message,tag);
    }

    static Class sshFxpStatusClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause. Because that is an unchecked error, getMessageClasses needs no throws clause.
     */
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
