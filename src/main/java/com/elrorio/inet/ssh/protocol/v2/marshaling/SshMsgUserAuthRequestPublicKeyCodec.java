package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class SshMsgUserAuthRequestPublicKeyCodec
    implements SshMsgUserAuthRequestCodec.MethodCodec
{

    private final ReadableCodec<PublicKey> keyCodec;
    private final ReadableCodec<Signature> signatureCodec;

    public SshMsgUserAuthRequestPublicKeyCodec( ReadableCodec<PublicKey> keyCodec, ReadableCodec<Signature> signatureCodec )
    {
        Preconditions.requireNonNull( keyCodec );
        this.keyCodec = keyCodec;
        Preconditions.requireNonNull( signatureCodec );
        this.signatureCodec = signatureCodec;
    }

    public SshMsgUserAuthRequest read( InputStream is, String username, String serviceName )
        throws IOException
    {
        if( BooleanCodec.readBoolean( is ) ) {
            final String publicKeyAlgorithm = StringCodec.readUsAsciiValue( is );
            byte[] publicKeyData = StringCodec.readValue( is );
            final PublicKey publicKey = this.keyCodec.read( new SliceInputStream( publicKeyData ) );
            final Signature signature = this.signatureCodec.read( is );
            return new SshMsgUserAuthRequestPublicKeySignature( username, serviceName, publicKeyAlgorithm, publicKey, signature );
        } else {
            final String publicKeyAlgorithm = StringCodec.readUsAsciiValue( is );
            byte[] publicKeyData = StringCodec.readValue( is );
            final PublicKey publicKey = this.keyCodec.read( new SliceInputStream( publicKeyData ) );
            return new SshMsgUserAuthRequestPublicKey( username, serviceName, publicKeyAlgorithm, publicKey );
        }
    }

    public void write( SshMsgUserAuthRequest message, OutputStream os )
        throws IOException
    {
        if( message instanceof SshMsgUserAuthRequestPublicKeySignature ) {
            SshMsgUserAuthRequestPublicKeySignature publicKeySignature = (SshMsgUserAuthRequestPublicKeySignature) message;
            BooleanCodec.writeBoolean( true, os );
            StringCodec.writeUsAsciiValue( publicKeySignature.publicKeyAlgorithm, os );
            GrowableByteArrayOutputStream keyOs = new GrowableByteArrayOutputStream();
            this.keyCodec.write( publicKeySignature.publicKey, keyOs );
            StringCodec.writeValue( keyOs.getBuffer(), 0, keyOs.getCount(), os );
            this.signatureCodec.write( publicKeySignature.signature, os );
        } else {
            SshMsgUserAuthRequestPublicKey publicKey = (SshMsgUserAuthRequestPublicKey) message;
            BooleanCodec.writeBoolean( false, os );
            StringCodec.writeUsAsciiValue( publicKey.publicKeyAlgorithm, os );
            GrowableByteArrayOutputStream keyOs = new GrowableByteArrayOutputStream();
            this.keyCodec.write( publicKey.publicKey, keyOs );
            StringCodec.writeValue( keyOs.getBuffer(), 0, keyOs.getCount(), os );
        }
    }

}
