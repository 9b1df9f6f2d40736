package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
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

public final class SshMsgChannelRequestAssembler implements SshMsgAssembler {

    private final Map subAssemblers;

    public SshMsgChannelRequestAssembler() {
        this.subAssemblers = new HashMap();
    }

    public SshMsgChannelRequestAssembler( final SshMsgChannelRequestSubAssembler[] assemblers ) {
        this();
        for ( int i = 0; i < assemblers.length; i++ )
            addSubAssembler( assemblers[i] );
    }

    public void addSubAssembler( final SshMsgChannelRequestSubAssembler assembler ) {
        subAssemblers.put( assembler.getType(), assembler );
        final Class[] messageClasses = assembler.getMessageClasses();
        for ( int i = 0; i < messageClasses.length; i++ )
            subAssemblers.put( messageClasses[i], assembler );
    }

    public void removeAssembler( final SshMsgChannelRequestSubAssembler assembler ) {
        subAssemblers.remove( assembler.getType() );
        final Class[] messageClasses = assembler.getMessageClasses();
        for ( int i = 0; i < messageClasses.length; i++ )
            subAssemblers.remove( messageClasses[i] );
    }

    public int getMessageType() {
        return 98;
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
        final SshMsgChannelRequest msg = (SshMsgChannelRequest) message;
        SshUint32.writeValue( msg.getRecipientChannel(), out );
        SshString.writeValue( msg.getType(), out );
        SshBoolean.writeValue( msg.isWantReply(), out );
        final SshMsgChannelRequestSubAssembler channelRequestSubAssembler = (SshMsgChannelRequestSubAssembler)
                                                                                subAssemblers.get( msg.getTypeString() );
        if ( channelRequestSubAssembler == null )    throw new java.io.IOException( strings[1] );
        channelRequestSubAssembler.storeMessage( message, out );
    }

    public SshMsg restoreMessage( final FtpSession ftpSession,
                                  final java.io.InputStream in ) throws java.io.IOException {
        final long recipientChannel = SshUint32.readValue( in );
        final byte[] type = SshString.readValue( in );
        final boolean wantReply = SshBoolean.readValue( in );
        final SshMsgChannelRequestSubAssembler channelRequestSubAssembler = (SshMsgChannelRequestSubAssembler)
                                                                                subAssemblers.get( StringTools.decode( type, strings[0] ) );
        if ( channelRequestSubAssembler != null )
            return channelRequestSubAssembler.restoreMessage( ftpSession, recipientChannel, wantReply, in );

        final byte[] data = new byte[in.available()];
        IOTools.read( data, in );
        return new SshMsgChannelRequestUnknown( ftpSession, recipientChannel, type, wantReply, data );
    }

    private static final String[] strings ;
    static {
        String[] _strs = new String[] {
            "",
            "",
        };
        char[] _data = _strs[0].toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 61;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 107 :
                                                                              (_i % 5) == 1 ? 105 :
                                                                              (_i % 5) == 2 ? 75 :
                                                                              (_i % 5) == 3 ? 25 : 61 ;
        _strs[0] = new String( _data ).intern();
        char[] _data1 = _strs[1].toCharArray();
        if ( _data1.length < 2 )    _data1[0] ^= 61;
        for ( int _i = 0, _len = _data1.length; _i < _len; _i++ )  _data1[_i] ^= (_i % 5) == 0 ? 107 :
                                                                              (_i % 5) == 1 ? 105 :
                                                                              (_i % 5) == 2 ? 75 :
                                                                              (_i % 5) == 3 ? 25 : 61 ;
        _strs[1] = new String( _data1 ).intern();
        strings = _strs;
    }
}
