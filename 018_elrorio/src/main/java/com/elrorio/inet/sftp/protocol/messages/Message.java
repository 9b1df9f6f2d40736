/*
 * Base for SFTP protocol messages, each typed by the handler interface it dispatches to; accept
 * hands the message and its connection to that handler.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.MessageConnection;

public abstract class Message<H extends Message.HandlerBase>
{
    private static int[] flags;

    public interface HandlerBase
    {
    }

    static
    {
        if (getFlags() == null)
        {
            setFlags( new int[3] );
        }
    }

    public abstract void accept(H handlerBase,
                                MessageConnection<Message> messageMessageConnection);

    public static void setFlags(int[] aFlags)
    {
        flags = aFlags;
    }

    public static int[] getFlags()
    {
        return flags;
    }
}
