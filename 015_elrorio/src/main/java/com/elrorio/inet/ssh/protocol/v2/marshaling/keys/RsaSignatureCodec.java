package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.RsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RsaSignatureCodec implements Codec<Signature> {

    @Override
    public Signature read(InputStream is) throws IOException {
        return new RsaSignature(StringCodec.readValue(is));
    }

    @Override
    public void write(Signature t, OutputStream os) throws IOException {
        StringCodec.writeValue(((RsaSignature)t).blob, os);
    }
}
