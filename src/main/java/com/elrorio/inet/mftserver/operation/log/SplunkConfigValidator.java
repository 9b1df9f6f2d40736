package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

public class SplunkConfigValidator
{
    public static boolean isValidConfiguration( DomainExtendedLogConfiguration _logExtendedLogConfiguration )
    {
        return isValidSplunkHttpData( _logExtendedLogConfiguration.getSplunkHttpData() );
    }

    private static boolean isValidSplunkHttpData( DomainExtendedLogConfiguration.SplunkHttpData _splunkHttpData )
    {
        return _splunkHttpData == null ||
            ( isValidEndpoint( _splunkHttpData.getHost(), _splunkHttpData.getPort() ) &&
            _splunkHttpData.getConnectionTimeoutMillis() >= 0L &&
            _splunkHttpData.getAccessToken() != null &&
            !_splunkHttpData.getAccessToken().isEmpty() );
    }

    private static boolean isValidEndpoint( String _host, int _port )
    {
        return TransportAddressSpecification.acceptsHost( _host ) &&
            TransportAddressSpecification.acceptsPort( _port ) &&
            !new InetSocketAddress( _host, _port ).isUnresolved();
    }

    private SplunkConfigValidator()
    {
    }
}
