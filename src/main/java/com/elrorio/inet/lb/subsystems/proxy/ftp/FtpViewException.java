package com.elrorio.inet.lb.subsystems.proxy.ftp;

class FtpViewException extends Exception
{

    private FtpViewException()
    {
    }


    FtpViewException( FtpsProxyStub dummy )
    {
        this();
    }
}
