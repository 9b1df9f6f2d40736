package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class Ipv4Codec {

    public static void writeAddress(Inet4Address address, OutputStream out) throws IOException {
        out.write(address.getAddress());
    }

    public static Inet4Address readAddress(InputStream in) throws IOException {
        return (Inet4Address) Inet4Address.getByAddress(StreamUtils.readFully(new byte[4], in));
    }

    private Ipv4Codec() {
    }
}
