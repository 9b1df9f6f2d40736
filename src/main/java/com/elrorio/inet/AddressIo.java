package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class AddressIo {

    public static void writeAddress(Inet4Address address, OutputStream out) throws IOException {
        out.write(address.getAddress());
    }

    public static Inet4Address readAddress(InputStream in) throws IOException {
        byte[] addressBytes = new byte[4];
        return (Inet4Address) Inet4Address.getByAddress(StreamUtils.readFully(addressBytes, in));
    }

    private AddressIo() {}
}
