package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.RsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RsaSignatureCodec implements Codec<Signature> {

    public Signature read(InputStream in)
    throws IOException {
        byte blob[] = StringCodec.readValue(in);
        return new RsaSignature(blob);
    }


    public void write(Signature signature, OutputStream out)
    throws IOException {
        RsaSignature dsa = (RsaSignature)signature;
        StringCodec.writeValue(dsa.blob, out);
    }

}
