package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SshMsgChannelOpenAssembler implements SshMsgAssembler {

    private final Map subAssemblers;

    public SshMsgChannelOpenAssembler() {
        this.subAssemblers = new HashMap();
    }

    public SshMsgChannelOpenAssembler( final SshMsgChannelOpenSubAssembler[] assemblers ) {
        this();
        for ( int i = 0; i < assemblers.length; i++ )
            addSubAssembler( assemblers[i] );
    }

    public void addSubAssembler( final SshMsgChannelOpenSubAssembler assembler ) {
        subAssemblers.put( assembler.getType(), assembler );
        final Class[] messageClasses = assembler.getMessageClasses();
        for ( int i = 0; i < messageClasses.length; i++ )
            subAssemblers.put( messageClasses[i], assembler );
    }

    public void removeAssembler( final SshMsgChannelOpenSubAssembler assembler ) {
        subAssemblers.remove( assembler.getType() );
        final Class[] messageClasses = assembler.getMessageClasses();
        for ( int i = 0; i < messageClasses.length; i++ )
            subAssemblers.remove( messageClasses[i] );
    }

    public int getMessageType() {
        return 90;
    }

    public Class[] getMessageClasses() {
        final Collection keys = subAssemblers.keySet();
        final List classes = new ArrayList();
        for ( final Iterator keysIt = keys.iterator(); keysIt.hasNext(); ) {
            final Object key = keysIt.next();
            if ( key instanceof Class )
                classes.add( key );
        }
        return (Class[]) (Class[]) classes.toArray( new Class[classes.size()] );
    }

    public void storeMessage( final SshMsg message, final java.io.OutputStream out ) throws java.io.IOException {
        final SshMsgChannelOpen msg = (SshMsgChannelOpen) message;
        SshString.writeValue( msg.getType(), out );
        SshUint32.writeValue( msg.getSenderChannel(), out );
        SshUint32.writeValue( msg.getInitialWindowSize(), out );
        SshUint32.writeValue( msg.getMaxPacketSize(), out );
        final SshMsgChannelOpenSubAssembler channelOpenSubAssembler = (SshMsgChannelOpenSubAssembler)
                                                                            subAssemblers.get( msg.getTypeString() );
        if ( channelOpenSubAssembler == null ) throw new java.io.IOException( strings[1] );
        channelOpenSubAssembler.storeMessage( message, out );
    }

    public SshMsg restoreMessage( final FtpSession ftpSession,
                                  final java.io.InputStream in ) throws java.io.IOException {
        final byte[] type = SshString.readValue( in );
        final long senderChannel = SshUint32.readValue( in );
        final long initialWindowSize = SshUint32.readValue( in );
        final long maxPacketSize = SshUint32.readValue( in );
        final SshMsgChannelOpenSubAssembler channelOpenSubAssembler = (SshMsgChannelOpenSubAssembler)
                                                                                subAssemblers.get( StringTools.decode( type, strings[0] ) );
        if ( channelOpenSubAssembler != null )
            return channelOpenSubAssembler.restoreMessage( ftpSession, senderChannel, initialWindowSize,
                                                           maxPacketSize, in );

        final byte[] data = new byte[in.available()];
        IOTools.read( data, in );
        return new SshMsgChannelOpenUnknown( ftpSession, type, senderChannel, initialWindowSize,
                                             maxPacketSize, data );
    }

    private static final String[] strings ;
    static {
        String[] _strs = new String[] {
            "",
            "",
        };
        char[] _data = _strs[0].toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 102;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 45 :
                                                                              (_i % 5) == 1 ? 82 :
                                                                              (_i % 5) == 2 ? 50 :
                                                                              (_i % 5) == 3 ? 118 : 102 ;
        _strs[0] = new String( _data ).intern();
        char[] _data1 = _strs[1].toCharArray();
        if ( _data1.length < 2 )    _data1[0] ^= 102;
        for ( int _i = 0, _len = _data1.length; _i < _len; _i++ )  _data1[_i] ^= (_i % 5) == 0 ? 45 :
                                                                              (_i % 5) == 1 ? 82 :
                                                                              (_i % 5) == 2 ? 50 :
                                                                              (_i % 5) == 3 ? 118 : 102 ;
        _strs[1] = new String( _data1 ).intern();
        strings = _strs;
    }
}
