package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

import java.util.HashMap;
import java.util.Map;

public class LogServiceFactoryRegistry implements LogServiceFactory
{
    private final Map<Class<?>, LogServiceFactory> factories = new HashMap<Class<?>, LogServiceFactory>();
    private static final String TO_STRING_PREFIX = TextDecoder.decode( "", 53, new int[] { 58, 11, 75, 80, 19, 4, 8 } );

    public LogServiceFactoryRegistry( LogServiceFactoryBinding... _bindings )
    {
        registerFactories( _bindings );
    }

    @Override
    public LogRecordStore createStore( String _name, LogServiceDescriptor _descriptor ) throws LogException
    {
        LogServiceFactory factory = factories.get( _descriptor.getClass() );
        if ( factory == null )
            throw new UnsupportedLogServiceException( _descriptor );
        return factory.createStore( _name, _descriptor );
    }

    @Override
    public void updateStore( String _domain, LogServiceDescriptor _logServiceDescriptor ) throws LogException
    {
        LogServiceFactory factory = factories.get( _logServiceDescriptor.getClass() );
        if ( factory == null )
            throw new UnsupportedLogServiceException( _logServiceDescriptor );
        factory.updateStore( _domain, _logServiceDescriptor );
    }

    @Override
    public String toString()
    {
        return TO_STRING_PREFIX + factories + '}';
    }

    private void registerFactories( LogServiceFactoryBinding[] _bindings )
    {
        for ( LogServiceFactoryBinding binding : _bindings )
        {
            factories.put( binding.descriptorClass, binding.factory );
        }
    }

}
