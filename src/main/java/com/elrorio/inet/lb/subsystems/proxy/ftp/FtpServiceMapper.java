package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ClusterListRequest;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ServerParametersRequest;
import com.elrorio.inet.lb.subsystems.proxy.ClusterNameFunction;
import com.elrorio.inet.lb.subsystems.proxy.ServiceTypePredicate;
import com.elrorio.inet.lb.subsystems.strategies.cluster.ClusterStrategyDescriptor;
import com.elrorio.inet.lb.subsystems.strategies.regular.RegularStrategyDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.VisualRequest;
import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;
import java.util.Arrays;

public class FtpServiceMapper implements ServicePanelController
{

    private final EventContext eventContext;

    public FtpServiceMapper( EventContext eventContext )
    {
        Assert.notNull( eventContext );

        this.eventContext = eventContext;
    }


    public void saveSettings( FtpServicePanelView view )
            throws Exception
    {
        String[] hosts = eventContext.post( new ServerParametersRequest() ).getParameters().getAddresses();
        view.setHosts( hosts );

        String[] clusters = fetchClusterNames( view );
        view.setModes( clusters );
        view.setSecureEnabled( clusters.length > 0 );

        view.setSecure( false );
        view.setModeEnabled( false );
        view.setHostEnabled( true );
        view.setPortEnabled( true );
        view.setUsernameEnabled( true );
        view.setDataPortEnabled( true );
        view.setHost( hosts.length > 0 ? hosts[0] : ( "" ) );
        view.setPort( ( 21 ) );
        view.setUsername( "" );
        view.setDataPort( ( 21 ) );
    }

    private static final String decodedKey = decryptString( toScrambledChars( "" ) );

    private String[] fetchClusterNames( FtpServicePanelView view )
            throws Exception
    {
        String[] clusterNames = Algorithms
                .toArray( Algorithms.copyIf( VisualRequest.post( eventContext, new ClusterListRequest(), view
                        .getTaskView() ).getClusters(), new ServiceTypePredicate( decodedKey ) ), String.class,
                        new ClusterNameFunction() );
        Arrays.sort( clusterNames );

        return clusterNames;
    }

    // single-character strings get an extra XOR before decoding
    private static char[] toScrambledChars( String chars )
    {
        char[] result = chars.toCharArray();
        if ( result.length < 2 )
        {
            result[ 0 ] ^= 0x7E;
        }
        return result;
    }

    // XORs each character with a key cycling over five values
    private static String decryptString( char[] chars )
    {
        for ( int i = 0, length = chars.length; i < length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 0x47;
                    break;
                case 1:
                    key = 0x2F;
                    break;
                case 2:
                    key = 0x5E;
                    break;
                case 3:
                    key = 0x1E;
                    break;
                default:
                    key = 0x7E;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ key );
        }
        return ( new String( chars ) ).intern();
    }

    public void applySecure( FtpServicePanelView view, boolean value )
    {
        view.setModeEnabled( value );
        view.setUsernameEnabled( !value );
        view.setDataPortEnabled( !value );
    }

    public boolean isValid( FtpServicePanelView view, ProxyServiceDescriptor proxyServiceDescriptor )
    {
        return Cast.instance( proxyServiceDescriptor, FtpServiceDescriptor.class )
                && ( Cast.instance( proxyServiceDescriptor.getStrategyDescriptor(),
                ClusterStrategyDescriptor.class ) || Cast.instance(
                proxyServiceDescriptor.getStrategyDescriptor(),
                RegularStrategyDescriptor.class ) );
    }

    public void applyDescriptor( FtpServicePanelView view, ProxyServiceDescriptor proxyServiceDescriptor,
            boolean running )
    {
        FtpServiceDescriptor descriptor = ( FtpServiceDescriptor ) Cast.cast( proxyServiceDescriptor );
        TransportAddress transportAddress = proxyServiceDescriptor.getAddress();

        view.setHost( transportAddress.getHost() );
        view.setHostEnabled( running );

        view.setPort( transportAddress.getPort() );
        view.setPortEnabled( running );

        ConnectionStrategyDescriptor strategyDescriptor = descriptor.getStrategyDescriptor();

        if ( Cast.instance( strategyDescriptor, ClusterStrategyDescriptor.class ) )
        {
            populateCluster( view, ( ClusterStrategyDescriptor ) strategyDescriptor );
            if ( FtpProxySettingsView.initFlag == 0 )
            {
                return;
            }
        }
        populateRegular( view, ( RegularStrategyDescriptor ) strategyDescriptor );
    }

    public ProxyServiceDescriptor buildDescriptor( FtpServicePanelView view )
            throws Exception
    {
        try
        {
            validate( view );
            ConnectionStrategyDescriptor descriptor = view.isSecure() ? new ClusterStrategyDescriptor(
                    view.getMode() ) : new RegularStrategyDescriptor( null,
                    new TransportAddress( view.getUsername(), view.getDataPort() ) );
            return new FtpServiceDescriptor( new TransportAddress( view.getHost(), view.getPort() ), descriptor );
        }
        catch ( ProxyConfigException pce )
        {
            view.showHostError();
            throw pce;
        }
        catch ( RemoteHostException rhe )
        {
            view.showUsernameError();
            throw rhe;
        }
    }

    private void validate( FtpServicePanelView view )
            throws ProxyConfigException, RemoteHostException
    {
        checkPrimaryHost( view );
        if ( !view.isSecure() )
        {
            checkRemoteHost( view );
        }
    }

    private void checkPrimaryHost( FtpServicePanelView propertiesEntryView )
            throws ProxyConfigException
    {
        try
        {
            InetAddress.getByName( propertiesEntryView.getHost() );
        }
        catch ( Exception e )
        {
            throw new ProxyConfigException(null);
        }
    }

    private void checkRemoteHost( FtpServicePanelView propertiesEntryView )
            throws RemoteHostException
    {
        try
        {
            InetAddress.getByName( propertiesEntryView.getUsername() );
        }
        catch ( Exception e )
        {
            throw new RemoteHostException(null);
        }
    }

    private void populateCluster( FtpServicePanelView view, ClusterStrategyDescriptor descriptor )
    {
        view.setSecureEnabled( true );
        view.setSecure( true );
        view.setModeEnabled( true );
        view.setMode( descriptor.getClusterName() );
    }

    private void populateRegular( FtpServicePanelView view, RegularStrategyDescriptor descriptor )
    {
        view.setSecure( false );
        view.setModeEnabled( false );
        view.setUsernameEnabled( true );
        view.setUsername( descriptor.getRemoteAddress().getHost() );
        view.setDataPortEnabled( true );
        view.setDataPort( descriptor.getRemoteAddress().getPort() );
    }


}
