package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.util.Assert;

public final class SshMsgChannelOpenSessionAssembler implements SshMsgChannelOpenSubAssembler {

    public String getType() {
        return strings[0];
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshMsgChannelOpenSession.class };
    }

    public void storeMessage( final SshMsg message,
                              final java.io.OutputStream out ) throws java.io.IOException {
        Assert.areEqual( message.getClass(), SshMsgChannelOpenSession.class, strings[1] );
    }

    public SshMsg restoreMessage( final FtpSession ftpSession,
                                  final long senderChannel,
                                  final long initialWindowSize,
                                  final long maxPacketSize,
                                  final java.io.InputStream in ) throws java.io.IOException {
        return new SshMsgChannelOpenSession( ftpSession, senderChannel, initialWindowSize, maxPacketSize );
    }

    private static final String[] strings ;
    static {
        String[] _strs = new String[] {
            "",
            "",
        };
        char[] _data = _strs[0].toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 4;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 35 :
                                                                              (_i % 5) == 1 ? 127 :
                                                                              (_i % 5) == 2 ? 66 :
                                                                              (_i % 5) == 3 ? 116 : 4 ;
        _strs[0] = new String( _data ).intern();
        char[] _data1 = _strs[1].toCharArray();
        if ( _data1.length < 2 )    _data1[0] ^= 4;
        for ( int _i = 0, _len = _data1.length; _i < _len; _i++ )  _data1[_i] ^= (_i % 5) == 0 ? 35 :
                                                                              (_i % 5) == 1 ? 127 :
                                                                              (_i % 5) == 2 ? 66 :
                                                                              (_i % 5) == 3 ? 116 : 4 ;
        _strs[1] = new String( _data1 ).intern();
        strings = _strs;
    }
}
