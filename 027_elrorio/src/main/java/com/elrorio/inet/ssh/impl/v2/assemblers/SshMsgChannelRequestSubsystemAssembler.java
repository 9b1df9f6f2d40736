package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.types.SshString;

public final class SshMsgChannelRequestSubsystemAssembler implements SshMsgChannelRequestSubAssembler {

    public String getType() {
        return subsystemType;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshMsgChannelRequestSubsystem.class };
    }

    public void storeMessage( final SshMsg message, final java.io.OutputStream out ) throws java.io.IOException {
        final SshMsgChannelRequestSubsystem msg = (SshMsgChannelRequestSubsystem) message;
        SshString.writeValue( msg.getSubsystem(), out );
    }

    public SshMsg restoreMessage( final FtpSession ftpSession, final long recipientChannel,
                                  final boolean wantReply, final java.io.InputStream in ) throws java.io.IOException {
        final byte[] subsystem = SshString.readValue( in );
        return new SshMsgChannelRequestSubsystem( ftpSession, recipientChannel, wantReply, subsystem );
    }

    private static final String subsystemType ;
    static {
        char[] _data = "".toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 12;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 104 :
                                                                              (_i % 5) == 1 ? 63 :
                                                                              (_i % 5) == 2 ? 7 :
                                                                              (_i % 5) == 3 ? 112 : 12 ;
        subsystemType = new String( _data ).intern();
    }
}
