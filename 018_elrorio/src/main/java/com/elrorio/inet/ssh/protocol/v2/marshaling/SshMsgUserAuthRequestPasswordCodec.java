package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserAuthRequestPasswordCodec
    implements SshMsgUserAuthRequestCodec.MethodCodec
{

    public SshMsgUserAuthRequest read( InputStream is, String username, String serviceName )
        throws IOException
    {
        if( BooleanCodec.readBoolean( is ) ) {
            String oldPassword = StringCodec.readUtf8Value( is );
            String newPassword = StringCodec.readUtf8Value( is );
            return new SshMsgUserAuthRequestNewPassword( username, serviceName, oldPassword, newPassword );
        } else {
            String password = StringCodec.readUtf8Value( is );
            return new SshMsgUserAuthRequestPassword( username, serviceName, password );
        }
    }

    public void write( SshMsgUserAuthRequest message, OutputStream os )
        throws IOException
    {
        if( message instanceof SshMsgUserAuthRequestNewPassword ) {
            SshMsgUserAuthRequestNewPassword newPassword = (SshMsgUserAuthRequestNewPassword) message;
            BooleanCodec.writeBoolean( true, os );
            StringCodec.writeUtf8Value( newPassword.oldPassword, os );
            StringCodec.writeUtf8Value( newPassword.newPassword, os );
        } else {
            SshMsgUserAuthRequestPassword password = (SshMsgUserAuthRequestPassword) message;
            BooleanCodec.writeBoolean( false, os );
            StringCodec.writeUtf8Value( password.password, os );
        }
    }

}
