package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class DomainExtendedLogConfiguration extends Configuration
{
    private SplunkHttpData splunkHttpData;
    private static final String[] TO_STRING_PARTS;

    static
    {
        String[] parts = new String[2];
        TextDecoder.decodeChunks( "", '/', 50, new int[] { 100, 86, 112, 78, 64, 98, 98 }, parts, 0 );
        TO_STRING_PARTS = parts;
    }

    public DomainExtendedLogConfiguration( SplunkHttpData _splunkHttpData, int _version )
    {
        this.splunkHttpData = _splunkHttpData;
        this.version = _version;
    }

    public DomainExtendedLogConfiguration( DomainExtendedLogConfiguration _logExtendedLogConfiguration )
    {
        this( _logExtendedLogConfiguration.splunkHttpData != null ? new SplunkHttpData( _logExtendedLogConfiguration.splunkHttpData ) : null,
                _logExtendedLogConfiguration.version );
    }

    public DomainExtendedLogConfiguration()
    {
    }

    public SplunkHttpData getSplunkHttpData()
    {
        return splunkHttpData;
    }

    public void setSplunkHttpData( SplunkHttpData _splunkHttpData )
    {
        this.splunkHttpData = _splunkHttpData;
    }

    @Override
    public Configuration copy()
    {
        return new DomainExtendedLogConfiguration( this );
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
            .append( TO_STRING_PARTS[0] )
            .append( splunkHttpData )
            .append( TO_STRING_PARTS[1] )
            .append( version )
            .append( '}' )
            .toString();
    }

    @ApplicationMarker
    public static class SplunkHttpData
    {
        private String host;
        private int port;
        private long connectionTimeoutMillis;
        private boolean sslRequired;
        private String accessToken;
        private String source;
        private String sourceType;
        private String index;
        private static final String[] TO_STRING_PARTS;

        static
        {
            int[] table = new int[] { 69, 93, 47, 34, 22, 3, 22 };
            String[] parts = new String[7];
            int next = TextDecoder.decodeChunks( "", '\t', 41, table, parts, 0 );
            TextDecoder.decodeChunks( "", '\u0016', 42, table, parts, next );
            TO_STRING_PARTS = parts;
        }

        public SplunkHttpData( String _host, int _port, long _connectionTimeoutMillis, boolean _sslRequired, String _accessToken, String _source, String _sourceType, String _index )
        {
            this.host = _host;
            this.port = _port;
            this.connectionTimeoutMillis = _connectionTimeoutMillis;
            this.sslRequired = _sslRequired;
            this.accessToken = _accessToken;
            this.source = _source;
            this.sourceType = _sourceType;
            this.index = _index;
        }

        public SplunkHttpData( SplunkHttpData _splunkHttpData )
        {
            this( _splunkHttpData.host, _splunkHttpData.port, _splunkHttpData.connectionTimeoutMillis, _splunkHttpData.sslRequired, _splunkHttpData.accessToken, _splunkHttpData.source, _splunkHttpData.sourceType, _splunkHttpData.index );
        }

        public SplunkHttpData()
        {
        }

        public String getHost()
        {
            return host;
        }

        public void setHost( String _host )
        {
            this.host = _host;
        }

        public int getPort()
        {
            return port;
        }

        public void setPort( int _port )
        {
            this.port = _port;
        }

        public long getConnectionTimeoutMillis()
        {
            return connectionTimeoutMillis;
        }

        public void setConnectionTimeoutMillis( long _connectionTimeoutMillis )
        {
            this.connectionTimeoutMillis = _connectionTimeoutMillis;
        }

        public boolean isSslRequired()
        {
            return sslRequired;
        }

        public void setSslRequired( boolean _sslRequired )
        {
            this.sslRequired = _sslRequired;
        }

        public String getAccessToken()
        {
            return accessToken;
        }

        public void setAccessToken( String _accessToken )
        {
            this.accessToken = _accessToken;
        }

        public String getSource()
        {
            return source;
        }

        public void setSource( String _source )
        {
            this.source = _source;
        }

        public String getSourceType()
        {
            return sourceType;
        }

        public void setSourceType( String _sourceType )
        {
            this.sourceType = _sourceType;
        }

        public String getIndex()
        {
            return index;
        }

        public void setIndex( String _index )
        {
            this.index = _index;
        }

        @Override
        public String toString()
        {
            return new StringBuilder()
                .append( TO_STRING_PARTS[5] )
                .append( host )
                .append( '\'' )
                .append( TO_STRING_PARTS[2] )
                .append( port )
                .append( TO_STRING_PARTS[4] )
                .append( connectionTimeoutMillis )
                .append( TO_STRING_PARTS[3] )
                .append( sslRequired )
                .append( TO_STRING_PARTS[6] )
                .append( source )
                .append( '\'' )
                .append( TO_STRING_PARTS[1] )
                .append( sourceType )
                .append( '\'' )
                .append( TO_STRING_PARTS[0] )
                .append( index )
                .append( '\'' )
                .append( '}' )
                .toString();
        }
    }

}
