package com.elrorio.inet.ftp;

import java.net.InetAddress;

class FtpBaseImplementation$AsyncReverseDNSLookup
    extends Thread
{

    private String host = null;
    private boolean resolved = false;
    final FtpBaseImplementation owner;

    private FtpBaseImplementation$AsyncReverseDNSLookup(FtpBaseImplementation owner, String host)
    {
        super();
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void run()
    {
        String flag = FtpEvent.getFlag();
        boolean failed = false;
        try
        {
            try
            {
                host = InetAddress.getByName(host).getHostAddress();
            }
            catch (Exception e)
            {
                failed = true;
                resolved = false;
            }
        }
        catch (Throwable t)
        {
            if (!failed)
                resolved = true;
            throw t;
        }
        if (flag != null && !failed)
            resolved = true;
    }

    FtpBaseImplementation$AsyncReverseDNSLookup(FtpBaseImplementation owner, String host,
            FtpBaseImplementation$1 marker)
    {
        this(owner, host);
    }

    static boolean isResolved(FtpBaseImplementation$AsyncReverseDNSLookup lookup)
    {
        return lookup.resolved;
    }

    static String getHost(FtpBaseImplementation$AsyncReverseDNSLookup lookup)
    {
        return lookup.host;
    }

}
