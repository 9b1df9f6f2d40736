package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class SqlDomainLogServiceDescriptor extends LogServiceDescriptor
{
    private Long recordExpirationPeriodMillis;
    private static final String TO_STRING_PREFIX = TextDecoder.decode( "", 117, new int[] { 2, 105, 2, 83, 11, 101, 118 } );

    public SqlDomainLogServiceDescriptor( Long _recordExpirationPeriodMillis )
    {
        this.recordExpirationPeriodMillis = _recordExpirationPeriodMillis;
    }

    public SqlDomainLogServiceDescriptor()
    {
    }

    public SqlDomainLogServiceDescriptor( SqlDomainLogServiceDescriptor _sqlDomainLogServiceDescriptor )
    {
        this( _sqlDomainLogServiceDescriptor.recordExpirationPeriodMillis );
    }

    public Long getRecordExpirationPeriodMillis()
    {
        return recordExpirationPeriodMillis;
    }

    public void setRecordExpirationPeriodMillis( Long _recordExpirationPeriodMillis )
    {
        this.recordExpirationPeriodMillis = _recordExpirationPeriodMillis;
    }

    @Override
    public Configuration copy()
    {
        return new SqlDomainLogServiceDescriptor( this );
    }

    @Override
    public String toString()
    {
        return TO_STRING_PREFIX + recordExpirationPeriodMillis + '}';
    }
}
