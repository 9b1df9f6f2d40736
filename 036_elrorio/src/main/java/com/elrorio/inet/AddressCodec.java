package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class AddressCodec implements DataCodec<Endpoint> {

    @Override
    public Endpoint read(InputStream inputStream) throws IOException {
        InetAddress address = AddressIo.read(inputStream);
        int port = ShortIo.read(inputStream);
        return new InetEndpoint(address, port & 0xFFFF);
    }

    @Override
    public void write(Endpoint object, OutputStream outputStream) throws IOException {
        InetEndpoint inetEndpoint = (InetEndpoint) object;
        AddressIo.write(inetEndpoint.address, outputStream);
        ShortIo.write((short)inetEndpoint.port, outputStream);
    }
}
