/*
 * Base for SFTP events that keeps the non-null Sftp source, checked at construction, and lets each
 * subclass route itself to the matching SftpListener callback.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.Sftp;

public abstract class SftpEvent
{
    private static int[] flags;
    protected final Sftp source;

    static
    {
        if (getFlags() != null)
        {
            setFlags( new int[5] );
        }
    }

    protected SftpEvent(Sftp source)
    {
        Preconditions.requireNonNull( source );
        this.source = source;
    }

    public Sftp getSource()
    {
        return source;
    }

    /**
     * Double dispatch: each subclass calls the one listener method that fits its own type.
     */
    public abstract void accept(SftpListener sftpListener);

    public static void setFlags(int[] aFlags)
    {
        flags = aFlags;
    }

    public static int[] getFlags()
    {
        return flags;
    }
}
