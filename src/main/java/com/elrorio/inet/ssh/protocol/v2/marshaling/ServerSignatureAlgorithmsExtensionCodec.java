package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.ServerSignatureAlgorithmsExtension;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class ServerSignatureAlgorithmsExtensionCodec implements Codec<Extension> {
    @Override
    public ServerSignatureAlgorithmsExtension read(InputStream in) throws IOException {
        List<String> algorithms = NameListCodec.readUsAsciiValue(in);
        return new ServerSignatureAlgorithmsExtension(algorithms.toArray(new String[0]));
    }

    @Override
    public void write(Extension extension, OutputStream out) throws IOException {
        ServerSignatureAlgorithmsExtension algorithmsExtension = (ServerSignatureAlgorithmsExtension) extension;
        NameListCodec.writeUsAsciiValue(Arrays.asList(algorithmsExtension.publicKeyAlgorithmsAccepted), out);
    }
}
