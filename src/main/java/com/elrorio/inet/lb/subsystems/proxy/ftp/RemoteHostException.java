package com.elrorio.inet.lb.subsystems.proxy.ftp;

class RemoteHostException extends Exception
{
    private RemoteHostException()
    {
    }

    RemoteHostException( PrivateAccessToken token )
    {
        this();
    }
}
