package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;

class ConnectionTypeMap
{
    static final int[] connectionTypeOrdinals = new int[EmailServiceConfiguration.ConnectionType.values().length];

    static
    {
        try
        {
            connectionTypeOrdinals[EmailServiceConfiguration.ConnectionType.PLAIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
        }
        try
        {
            connectionTypeOrdinals[EmailServiceConfiguration.ConnectionType.SSL.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
        }
        try
        {
            connectionTypeOrdinals[EmailServiceConfiguration.ConnectionType.START_TLS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
        }
    }
}
