package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class LogSupportChecker
{
    public static boolean isSupported( LogServiceDescriptor _descriptor )
    {
        return true;
    }

    public static boolean isSupported( LogConfiguration _configuration )
    {
        return true;
    }

    private LogSupportChecker()
    {
    }
}
