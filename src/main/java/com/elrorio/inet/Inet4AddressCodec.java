package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class Inet4AddressCodec {

    public static void writeAddress(Inet4Address address, OutputStream outputStream) throws IOException {
        outputStream.write(address.getAddress());
    }

    public static Inet4Address readAddress(InputStream inputStream) throws IOException {
        return (Inet4Address) Inet4Address.getByAddress(StreamUtils.readFully(new byte[4], inputStream));
    }

    private Inet4AddressCodec() {}

}
