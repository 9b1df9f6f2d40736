/*
 * Static helpers that store and fetch the local version, the remote version and the banner in a
 * session's option table under fixed keys, so every service uses the same names.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.Session;

public class SessionOptions
{
    private static final String LOCAL_VERSION = "version.local";
    private static final String REMOTE_VERSION = "version.remote";
    private static final String BANNER = "banner";

    public static ProtocolVersion getLocalVersion( Session session )
    {
        // The cast expects the value stored by setLocalVersion; any other type under this key
        // fails with ClassCastException.
        return (ProtocolVersion) session.getOption( LOCAL_VERSION );
    }

    public static void setLocalVersion( Session session, ProtocolVersion version )
    {
        session.setOption( LOCAL_VERSION, version );
    }

    public static ProtocolVersion getRemoteVersion( Session session )
    {
        return (ProtocolVersion) session.getOption( REMOTE_VERSION );
    }

    public static void setRemoteVersion( Session session, ProtocolVersion version )
    {
        session.setOption( REMOTE_VERSION, version );
    }

    public static String getBanner( Session session )
    {
        return (String) session.getOption( BANNER );
    }

    public static void setBanner( Session session, String banner )
    {
        session.setOption( BANNER, banner );
    }

    protected SessionOptions()
    {
    }
}
