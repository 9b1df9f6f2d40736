/*
 * Holds one SFTP rename request: the request id plus the old and new paths kept as raw bytes, with
 * UTF-8 string views for callers that want text. One constructor takes bytes as read from the
 * wire. The other encodes strings and takes its id from getId(session). accept hands the message
 * to a handler implementing the nested Handler interface.
 */
package com.elrorio.inet.sftp.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRename extends SshFxp
{
    //------------------------------------------------------------------------------

    private final byte oldpath[];
    private final byte newpath[];

    //------------------------------------------------------------------------------

    public SshFxpRename(Session session, long id,  byte oldpath[], byte newpath[])
    {
        super(session, id);

        // Both paths must be non-null; each is checked by Assert.notNull before it is stored.
        Assert.notNull(oldpath);
        this.oldpath = oldpath;
        
        Assert.notNull(newpath);
        this.newpath = newpath;
    }

    //------------------------------------------------------------------------------

    public SshFxpRename(Session session, String oldpath, String newpath)
    {
        // Both strings are encoded as UTF-8, the same charset the string getters decode with, so
        // text round-trips.
        this(session, getId(session), StringTools.encode(oldpath, "UTF-8"), StringTools.encode(newpath, "UTF-8"));
    }

    //------------------------------------------------------------------------------

    public byte[] getOldpath()
    {
        // Returns the stored array itself, not a copy, so a caller that changes it changes the
        // message.
        return oldpath;
    }

    //------------------------------------------------------------------------------

    public String getOldpathString()
    {
        // Decoded again on every call from the stored bytes.
        return StringTools.decode(oldpath, "UTF-8");
    }

    //------------------------------------------------------------------------------

    public byte[] getNewpath()
    {
        return newpath;
    }

    //------------------------------------------------------------------------------

    public String getNewpathString()
    {
        return StringTools.decode(newpath, "UTF-8");
    }

    //------------------------------------------------------------------------------

    public String getName()
    {
        return "SSH_FXP_RENAME";
    }

    //------------------------------------------------------------------------------

    public String getParametersString()
    {
        // Builds text such as "id=7; oldpath=/a; newpath=/b" from the inherited id and the decoded
        // paths.
        return new StringBuffer()
                .append("id=").append(id).append("; ")
                .append("oldpath=").append(getOldpathString()).append("; ")
                .append("newpath=").append(getNewpathString()).toString();
    }

    //------------------------------------------------------------------------------

    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    //------------------------------------------------------------------------------

    public interface Handler extends EventHandler
    {
        /**
         * Implemented by handlers that want rename messages; accept casts its handler to this
         * type, so a handler of another kind fails with ClassCastException.
         */
        public void handle(SshFxpRename msg);
    }

    //------------------------------------------------------------------------------
}
