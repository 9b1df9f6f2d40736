package com.elrorio.inet.lb.subsystems.proxy.ftp;

class FtpSettingsException extends Exception
{

    private FtpSettingsException()
    {
    }


    FtpSettingsException( FtpsProxyStub dummy )
    {
        this();
    }
}
