package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class UnsupportedLogServiceException extends LogException
{
    public final LogServiceDescriptor descriptor;

    public UnsupportedLogServiceException( LogServiceDescriptor _descriptor )
    {
        this.descriptor = _descriptor;
    }
}
