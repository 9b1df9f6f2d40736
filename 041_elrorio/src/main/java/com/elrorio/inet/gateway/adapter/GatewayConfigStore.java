package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Checks;
import com.elrorio.util.ConfigurationStore;
import com.elrorio.util.DirectorySupport;
import com.elrorio.util.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.KeyPairCodec;
import com.elrorio.util.KeyPairMapCodec;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.RegistryCodec;
import com.elrorio.util.io.TypeMapping;
import com.elrorio.util.io.TypeRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GatewayConfigStore implements ConfigurationStore
{
    private static final String[] strings;
    
    private static final TypeRegistry typeRegistry;
    
    static
    {
        String[] decoded = new String[36];
        int count = decodeChunks( "", '<', 91, decoded, 0 );
        decodeChunks( "", '\u001a', 107, decoded, count );
        strings = decoded;
        
        typeRegistry = new TypeRegistry( new TypeMapping[] {
            new TypeMapping( strings[32], Admin.class.getName() ),
            new TypeMapping( strings[24], AdministratorManagementPermission.class.getName() ),
            new TypeMapping( strings[19], CIDRSubNetMask.class.getName() ),
            new TypeMapping( strings[8], WildcardAddressMask.class.getName() ),
            new TypeMapping( strings[7], FileLogServiceDescriptor.class.getName() ),
            new TypeMapping( strings[27], DailyRotationStrategy.class.getName() ),
            new TypeMapping( strings[23], WeeklyRotationStrategy.class.getName() ),
            new TypeMapping( strings[30], MonthlyRotationStrategy.class.getName() ),
            new TypeMapping( strings[11], DBLogServiceDescriptor.class.getName() ),
            new TypeMapping( strings[33], ClusterDescriptor.class.getName() ),
            new TypeMapping( strings[5], HostDescriptor.class.getName() ),
            new TypeMapping( strings[20], FtpConfiguration.class.getName() ),
            new TypeMapping( strings[28], FtpPassiveIp.class.getName() ),
            new TypeMapping( strings[25], RawConfiguration.class.getName() ),
            new TypeMapping( strings[13], HttpConfiguration.class.getName() ),
            new TypeMapping( strings[3], RewriteRule.class.getName() ),
            new TypeMapping( strings[2], RuleEntry.class.getName() ),
            new TypeMapping( strings[10], RegularStrategyDescriptor.class.getName() ),
            new TypeMapping( strings[14], ClusterStrategyDescriptor.class.getName() ),
            new TypeMapping( strings[0], RawServiceDescriptor.class.getName() ),
            new TypeMapping( strings[22], FtpProxyServiceDescriptor.class.getName() ),
            new TypeMapping( strings[35], ExplicitFtpsServiceDescriptor.class.getName() ),
            new TypeMapping( strings[16], ImplicitFtpsServiceDescriptor.class.getName() ),
            new TypeMapping( strings[26], HttpServiceDescriptor.class.getName() ),
            new TypeMapping( strings[15], HttpsServiceDescriptor.class.getName() )
        } );
    }
    
    private final Path administratorsPath;
    
    private final Path ftpConfigPath;
    private final Path rawConfigPath;
    private final Path httpConfigPath;
    
    private final Path ftpProxiesPath;
    private final Path rawProxiesPath;
    private final Path httpProxiesPath;
    
    private final Path clustersPath;
    private final Path ipAccessPath;
    private final Path logServicePath;
    private final Path serverKeysPath;
    
    // Splits a length-prefixed blob into chunks and XOR-decodes each chunk into the target array
    private static int decodeChunks( String blob, int firstLength, int key,
        String[] target, int index )
    {
        int length = firstLength;
        int position = 0;
        while( true )
        {
            char[] chars = blob.substring( position, position + length ).toCharArray();
            for( int i = 0; i < chars.length; i++ )
                chars[i] = (char)( chars[i] ^ ( key ^ positionMask( i ) ) );
            
            target[index++] = new String( chars ).intern();
            
            position += length;
            if( position >= blob.length() )
                return index;
            
            length = blob.charAt( position );
            position++;
        }
    }
    
    private static int positionMask( int position )
    {
        switch( position % 7 )
        {
            case 0:
                return 98;
            case 1:
                return 48;
            case 2:
                return 23;
            case 3:
                return 62;
            case 4:
                return 105;
            case 5:
                return 28;
            default:
                return 120;
        }
    }
    
    public static GatewayConfigStore fromBaseDirectory( Path baseDir )
    {
        return new GatewayConfigStore( baseDir.resolve( strings[29] ), baseDir
            .resolve( strings[21] ), baseDir.resolve( strings[18] ), baseDir
            .resolve( strings[34] ), baseDir.resolve( strings[12] ), baseDir
            .resolve( strings[6] ), baseDir.resolve( strings[4] ), baseDir
            .resolve( strings[31] ), baseDir.resolve( strings[1] ), baseDir
            .resolve( strings[17] ), baseDir.resolve( strings[9] ) );
    }
    
    public GatewayConfigStore( Path administratorsPath, Path ftpConfigPath,
        Path rawConfigPath, Path httpConfigPath, Path ftpProxiesPath,
        Path rawProxiesPath, Path httpProxiesPath, Path clustersPath,
        Path ipAccessPath, Path logServicePath, Path serverKeysPath )
    {
        Checks.notNull( administratorsPath );
        
        this.administratorsPath = administratorsPath;
        
        Checks.notNull( ftpConfigPath );
        
        this.ftpConfigPath = ftpConfigPath;
        
        Checks.notNull( rawConfigPath );
        
        this.rawConfigPath = rawConfigPath;
        
        Checks.notNull( httpConfigPath );
        
        this.httpConfigPath = httpConfigPath;
        
        Checks.notNull( ftpProxiesPath );
        
        this.ftpProxiesPath = ftpProxiesPath;
        
        Checks.notNull( rawProxiesPath );
        
        this.rawProxiesPath = rawProxiesPath;
        
        Checks.notNull( httpProxiesPath );
        
        this.httpProxiesPath = httpProxiesPath;
        
        Checks.notNull( clustersPath );
        
        this.clustersPath = clustersPath;
        
        Checks.notNull( ipAccessPath );
        
        this.ipAccessPath = ipAccessPath;
        
        Checks.notNull( logServicePath );
        
        this.logServicePath = logServicePath;
        
        Checks.notNull( serverKeysPath );
        
        this.serverKeysPath = serverKeysPath;
    }
    
    public List< AdministratorData > getAdministrators()
        throws ServiceException
    {
        final Set< Admin > administrators = readComponent( administratorsPath );
        
        if( administrators == null )
            return Collections.emptyList();
        
        final List< AdministratorData > result = new ArrayList<>(
            administrators.size() );
        for( Admin admin : administrators )
        {
            result.add( admin.asAdministratorData() );
        }
        
        return result;
    }
    
    public List< ServerKey > getServerKeys()
        throws ServiceException
    {
        if( !Files.isReadable( serverKeysPath ) )
            return Collections.emptyList();
        
        try
        {
            final KeyPairMap keyPairs = new ComponentFile<>(
                new FileSource( serverKeysPath ), new KeyPairMapCodec(
                    KeyPairCodec.newWithDefaultProvider() ) ).read();
            
            final List< ServerKey > result = new ArrayList<>( keyPairs.size() );
            for( Map.Entry< String, KeyPairRecord > entry : keyPairs
                .getEntries().entrySet() )
            {
                final X509Certificate[] certificates = toX509Array(
                    entry.getValue().getCertificates() );
                
                result.add( new ServerKey( entry.getKey(), entry.getValue()
                    .getKeyPair(), certificates ) );
            }
            
            return result;
        }
        catch( Exception e )
        {
            throw ServiceException.wrap( e );
        }
    }
    
    public IpAccessConfiguration getIpAccessConfiguration()
        throws ServiceException
    {
        List< InetAddressMask > list = readComponent( ipAccessPath );
        if( list == null )
            throw new MissingValueException();
        
        final IpAccessRule[] rules = new IpAccessRule[list.size()];
        int i = 0;
        
        for( InetAddressMask ipMask : list )
            rules[i++] = ipMask.asIpAccessRule();
        
        return new IpAccessConfiguration( rules, 0 );
    }
    
    public LogServiceConfiguration getLogServiceConfiguration()
        throws ServiceException
    {
        LogServiceDescriptor descriptor = readComponent( logServicePath );
        if( descriptor == null )
            throw new MissingValueException();
        
        return descriptor.asServiceConfiguration();
    }
    
    public List< ClusterData > getClusters()
        throws ServiceException
    {
        Set< ClusterDescriptor > clusters = readComponent( clustersPath );
        if( clusters == null )
            return Collections.emptyList();
        
        final List< ClusterData > result = new ArrayList<>( clusters.size() );
        
        for( ClusterDescriptor descriptor : clusters )
            result.add( descriptor.asClusterDescriptor() );
        
        return result;
    }
    
    public FtpServiceConfiguration getFtpServiceConfiguration()
        throws ServiceException
    {
        FtpConfiguration ftpConfiguration = readComponent( ftpConfigPath );
        if( ftpConfiguration == null )
            throw new MissingValueException();
        
        return ftpConfiguration.asFtpServiceConfiguration();
    }
    
    public RawServiceConfiguration getRawServiceConfiguration()
        throws ServiceException
    {
        RawConfiguration configuration = readComponent( rawConfigPath );
        if( configuration == null )
            throw new MissingValueException();
        
        return configuration.asRawServiceConfiguration();
    }
    
    public HttpServiceConfiguration getHttpServiceConfiguration()
        throws ServiceException
    {
        HttpConfiguration httpConfig = readComponent( httpConfigPath );
        if( httpConfig == null )
            throw new MissingValueException();
        
        return httpConfig.asHttpServiceConfiguration();
    }
    
    public List< ProxyServiceData > getRawProxyServices()
        throws ServiceException
    {
        RawServiceConfiguration rawServiceConfiguration = getRawServiceConfiguration();
        
        List< ProxyServiceData > proxies = readProxyServices( rawProxiesPath ); 
        
        for( ProxyServiceData proxyServiceData : proxies )
            rawServiceConfiguration.update( proxyServiceData );
                
        return proxies;
    }
    
    public List< ProxyServiceData > getFtpProxyServices()
        throws ServiceException
    {
        FtpServiceConfiguration ftpServiceConfiguration = getFtpServiceConfiguration();
        
        List< ProxyServiceData > proxies = readProxyServices( ftpProxiesPath );
    
        for( ProxyServiceData proxyServiceData : proxies )
            ftpServiceConfiguration.update( proxyServiceData );
        
        return proxies;
    }
    
    public List< ProxyServiceData > getHttpProxyServices()
        throws ServiceException
    {
        HttpServiceConfiguration httpServiceConfiguration = getHttpServiceConfiguration();
        
        List< ProxyServiceData > proxies = readProxyServices( httpProxiesPath );
            
        for( ProxyServiceData proxyServiceData : proxies )
            httpServiceConfiguration.update( proxyServiceData );
    
        return proxies;
    }
    
    public void ensureDirectories()
    {
        DirectorySupport.ensureDirectory( administratorsPath );
        DirectorySupport.ensureDirectory( ftpConfigPath );
        DirectorySupport.ensureDirectory( rawConfigPath );
        DirectorySupport.ensureDirectory( httpConfigPath );
        DirectorySupport.ensureDirectory( ftpProxiesPath );
        DirectorySupport.ensureDirectory( rawProxiesPath );
        DirectorySupport.ensureDirectory( httpProxiesPath );
        DirectorySupport.ensureDirectory( clustersPath );
        DirectorySupport.ensureDirectory( ipAccessPath );
        DirectorySupport.ensureDirectory( logServicePath );
    }
    
    private < T > T readComponent( Path path )
        throws ServiceException
    {
        if( !Files.isReadable( path ) )
            return null;
        
        try
        {
            ComponentFile< T > file = new ComponentFile<>( new FileSource(
                path ), new ComponentCodec< RegistryCodec< T > >(
                new RegistryCodec< T >( typeRegistry ), null ) );
            
            return file.read();
        }
        catch( Exception e )
        {
            throw ServiceException.wrap( e );
        }
    }
    
    public List< ProxyServiceData > readProxyServices( Path path )
        throws ServiceException
    {
        Set< ProxyServiceDescriptor > proxies = readComponent( path );
        if( proxies == null )
            return Collections.emptyList();
        
        List< ProxyServiceData > result = new ArrayList<>( proxies.size() );
        for( ProxyServiceDescriptor descriptor : proxies )
            result.add( descriptor.asServiceDescriptor() );
        
        return result;
    }
    
    private X509Certificate[] toX509Array( Certificate[] certificates )
    {
        X509Certificate[] result = new X509Certificate[certificates.length];
        for( int i = 0; i < certificates.length; i++ )
            result[i] = (X509Certificate)certificates[i];
        
        return result;
    }
}
