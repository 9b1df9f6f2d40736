/*
 * Converts SFTP rename requests between SshFxpRename objects and bytes. store writes the request
 * id as a uint32 and then the old and new paths as SSH strings. restore reads the same three
 * fields back in the same order to rebuild the message for a session.
 */
package com.elrorio.inet.sftp.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRenameAssembler implements SshFxpAssembler
{
    //------------------------------------------------------------------------------

    public int getMessageType()
    {
        // Type code that selects this assembler; 18 is SSH_FXP_RENAME in the SFTP protocol,
        // matching the name SshFxpRename reports.
        return 18;
    }

    //------------------------------------------------------------------------------

    public Class[] getMessageClasses()
    {
        return new Class[] { SshFxpRename.class };
    }

    //------------------------------------------------------------------------------

    public void store(SshFxp param, OutputStream out) throws IOException
    {
        SshFxpRename msg = (SshFxpRename)param;
        // Field order here must match restore exactly, or the other side misreads the paths as ids
        // or the reverse.
        SshUint32.writeValue(msg.getId(), out);
        SshString.writeValue(msg.getOldpath(), out);
        SshString.writeValue(msg.getNewpath(), out);
    }

    //------------------------------------------------------------------------------

    public SshFxp restore(Session session, InputStream in) throws IOException
    {
        long id = SshUint32.readValue(in);
        // Paths stay raw bytes at this stage; decoding them to text happens later in SshFxpRename.
        byte oldpath[] = SshString.readValue(in);
        byte newpath[] = SshString.readValue(in);
        return new SshFxpRename(session, id, oldpath, newpath);
    }

    //------------------------------------------------------------------------------

}
