package com.elrorio.inet.lb.subsystems.proxy.ftp;

class FtpStrategyException extends Exception
{

    private FtpStrategyException()
    {
    }


    FtpStrategyException( FtpsProxyStub dummy )
    {
        this();
    }
}
