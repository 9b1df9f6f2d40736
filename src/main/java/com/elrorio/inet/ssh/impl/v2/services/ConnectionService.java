/*
 * Runs the SSH connection layer for a session. Binding installs the channel message assemblers and
 * stores a fresh channel map and id Sequence in the session options. It then binds every
 * registered child service and subscribes this object to six event types. GetChannelIdRequest
 * draws ids from the sequence, AddChannelRequest stores a channel in the map under its local
 * number, and GetChannelRequest looks one up, so bind must run before any of these requests fire.
 * Unknown global requests, channel opens and channel requests are answered with failure messages.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelCloseAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelDataAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelEofAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelExtendedDataAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenConfirmationAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenSessionAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubsystemAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelWindowAdjustAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgGlobalRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgGlobalRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgRequestFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgRequestSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.HandleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SSH connection service.
 */
public class ConnectionService extends AbstractService
    implements SessionService,
               SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler, SshMsgChannelRequestUnknown.Handler,
               GetChannelIdRequest.Handler,
               GetChannelRequest.Handler, AddChannelRequest.Handler
{
    /** Channels sequence key in session properties */
    final protected static String CHANNELS_ID_SEQUENCE_KEY = "channels.sequence";
    /** Channels map key in session properties */
    final protected static String CHANNELS_MAP_KEY = "channels";

    /**
     * The channel open assembler gets one sub-assembler for session opens, and the channel request
     * assembler gets one for subsystem requests. The global request assembler gets an empty list.
     */
    final protected static SshMsgAssembler[] ASSEMBLERS =
    {
        new SshMsgChannelCloseAssembler(), new SshMsgChannelDataAssembler(), new SshMsgChannelEofAssembler(), new SshMsgChannelExtendedDataAssembler(),
        new SshMsgChannelFailureAssembler(), new SshMsgChannelOpenAssembler( new SshMsgChannelOpenSubAssembler[] { new SshMsgChannelOpenSessionAssembler() } ),
        new SshMsgChannelOpenConfirmationAssembler(), new SshMsgChannelOpenFailureAssembler(), new SshMsgChannelRequestAssembler(
            new SshMsgChannelRequestSubAssembler[] { new SshMsgChannelRequestSubsystemAssembler() } ),
        new SshMsgChannelSuccessAssembler(), new SshMsgChannelWindowAdjustAssembler(),
        new SshMsgGlobalRequestAssembler( new SshMsgGlobalRequestSubAssembler[] {} ), new SshMsgRequestFailureAssembler(),
        new SshMsgRequestSuccessAssembler()
    };

    /**
     * Child services bound to each session in bind. Because this is a HashSet, adding the same
     * service twice keeps one entry, and binding order is unspecified.
     */
    final protected Set services;

    /** Cached event classes, resolved lazily */
    static Class sshMsgGlobalRequestUnknownClass;
    /**
     * Each cached Class is filled on first use by bindSessionEvents and is then shared by all
     * instances.
     */
    static Class sshMsgChannelOpenUnknownClass;
    static Class sshMsgChannelRequestUnknownClass;
    static Class getChannelIdRequestClass;
    static Class getChannelRequestClass;
    static Class addChannelRequestClass;

    /**
     * Creates new instance.
     */
    public ConnectionService()
    {
        services = new HashSet();
    }

    /**
     * Binds specified service.
     *
     * @param service service to bind.
     */
    public void bindService( SessionService service )
    {
        Assert.notNull( service );
        // Null is rejected, and a service already present is not added again.
        services.add( service );
    }

    /**
     * Unbinds specified service.
     *
     * @param service service to unbind.
     */
    public void unbindService( SessionService service )
    {
        // Only removes the service from the set. Nothing is called on sessions already bound, so
        // the change affects later bind calls only.
        services.remove( service );
    }

    /**
     * Returns service list.
     *
     * @return service list.
     */
    public SessionService[] getServices()
    {
        // Returns a new array, so later bindService or unbindService calls do not alter it.
        return ( SessionService[] )services.toArray( new SessionService[services.size()] );
    }

    public boolean bind( final Session session )
    {
        bindMessageAssemblers( session, ASSEMBLERS );
        // The map and sequence are stored before child services are bound and handlers subscribed,
        // so the handle methods below find them. Binding the same session again replaces its
        // earlier map and sequence.
        session.setOption( CHANNELS_MAP_KEY, new HashMap() );
        session.setOption( CHANNELS_ID_SEQUENCE_KEY, new Sequence( 0, Integer.MAX_VALUE ) );
        bindServices( session );
        bindSessionEvents( session );

        return true;
    }

    /**
     * Called when handling <code>SshMsgGlobalRequestUnknown</code> event.
     *
     * @param message message being fired.
     */
    public void handle( SshMsgGlobalRequestUnknown message )
    {
        Session session = message.getSession();
        // A failure reply is sent only when the peer asked for one, but the message is marked
        // handled either way.
        if ( message.isWantReply() )
            new SshMsgRequestFailure( session ).send();
        message.setHandled();
    }

    /**
     * Called when handling <code>SshMsgChannelOpenUnknown</code> event.
     *
     * @param message message being fired.
     */
    public void handle( SshMsgChannelOpenUnknown message )
    {
        Session session = message.getSession();
        // Every unknown channel type is refused with an open failure that echoes the sender's
        // channel number. The message is always marked handled.
        new SshMsgChannelOpenFailure( session, message.getSenderChannel(), 3, "cannot open channel", "en" ).send();
        message.setHandled();
    }

    /**
     * Called when handling <code>SshMsgChannelRequestUnknown</code> event.
     *
     * @param message message being fired.
     */
    public void handle( SshMsgChannelRequestUnknown message )
    {
        Session session = message.getSession();
        try
        {
            // Looks up the local channel by the message's recipient number. When fire throws
            // HandleException, the peer instead gets SshMsgUnimplemented carrying this message's
            // id.
            GetChannelRequest getChannelRequest = new GetChannelRequest( session, message.getRecipientChannel() );
            Channel channel = getChannelRequest.fire().getChannel();
            if ( message.isWantReply() )
                new SshMsgChannelFailure( session, channel.getRemoteNo() ).send();
        }
        catch ( HandleException e )
        {
            if ( message.isWantReply() )
                new SshMsgUnimplemented( session, message.getId() ).send();
        }
        finally
        {
            // Runs on every path, including after a HandleException, so the message never stays
            // unhandled.
            message.setHandled();
        }
    }

    /**
     * Called when handling <code>GetChannelIdRequest</code> event.
     *
     * @param request request being fired.
     */
    public void handle( GetChannelIdRequest request )
    {
        Session session = request.getSession();
        // Ids come from the per-session sequence created in bind, so separate sessions draw from
        // independent sequences.
        Sequence channelIdSequence = ( Sequence )session.getOption( CHANNELS_ID_SEQUENCE_KEY );
        long id = channelIdSequence.nextValue();
        request.setId( id );
    }

    /**
     * Called when handling <code>GetChannelRequest</code> event.
     *
     * @param request request to handle.
     */
    public void handle( GetChannelRequest request )
    {
        Session session = request.getSession();
        Map channels = ( Map )session.getOption( CHANNELS_MAP_KEY );
        // Locks the session's shared channel map, which is the same lock taken in
        // handle(AddChannelRequest), so lookups and inserts do not interleave.
        synchronized ( channels )
        {
            Channel channel = ( Channel )channels.get( new Long( request.getId() ) );
            // When nothing is stored under the id, the request is left untouched and this handler
            // does not mark it.
            if ( channel != null )
                request.setChannel( channel );
        }
    }

    /**
     * Called when handling <code>AddChannelRequest</code> event.
     *
     * @param request request being fired.
     */
    public void handle( AddChannelRequest request )
    {
        Session session = request.getSession();
        Map channels = ( Map )session.getOption( CHANNELS_MAP_KEY );
        synchronized ( channels )
        {
            // Channels are keyed by their local number as a Long, so GetChannelRequest ids must
            // use that same local numbering.
            Long id = new Long( request.getChannel().getLocalNo() );
            Channel channel = ( Channel )channels.get( id );
            // On a duplicate local number, the existing channel is kept and the request stays
            // unhandled, so AddChannelRequest.fire then throws HandleException from assertHandled.
            if ( channel == null )
            {
                channels.put( id, request.getChannel() );
                request.setHandled();
            }
        }
    }

    protected void bindSessionEvents( Session session )
    {
        // Each event class is resolved by name once and cached in its static field, so later binds
        // skip the lookup. A missing class surfaces as NoClassDefFoundError.
        session.bind( sshMsgGlobalRequestUnknownClass != null ? sshMsgGlobalRequestUnknownClass : ( sshMsgGlobalRequestUnknownClass = classForName( "com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown" ) ),
            this );
        session.bind( sshMsgChannelOpenUnknownClass != null ? sshMsgChannelOpenUnknownClass : ( sshMsgChannelOpenUnknownClass = classForName( "com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown" ) ),
            this );
        session.bind( sshMsgChannelRequestUnknownClass != null  ? sshMsgChannelRequestUnknownClass :( sshMsgChannelRequestUnknownClass = classForName( "com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestUnknown" ) ),
            this );
        session.bind( getChannelIdRequestClass != null ? getChannelIdRequestClass : ( getChannelIdRequestClass = classForName( "com.elrorio.inet.ssh.impl.v2.services.GetChannelIdRequest" ) ),
            this );
        session.bind( getChannelRequestClass != null ? getChannelRequestClass : ( getChannelRequestClass = classForName( "com.elrorio.inet.ssh.impl.v2.services.GetChannelRequest" ) ),
            this );
        session.bind( addChannelRequestClass != null ? addChannelRequestClass : ( addChannelRequestClass = classForName( "com.elrorio.inet.ssh.impl.v2.services.AddChannelRequest" ) ),
            this );
    }

    protected void bindServices( Session session )
    {
        // Binds each child service to the session and ignores the boolean each bind returns.
        for ( Iterator si = services.iterator(); si.hasNext(); )
        {
            SessionService service = ( SessionService )si.next();
            service.bind( session );
        }
    }

    static Class classForName( String name )
     {
         try
         {
             return Class.forName( name );
         }
         catch ( ClassNotFoundException e )
         {
             // Turns the checked ClassNotFoundException into an Error and keeps the original as
             // its cause.
             throw ( NoClassDefFoundError )new NoClassDefFoundError().initCause( e );
         }
     }

}
