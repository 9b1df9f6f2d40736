/*
 * Reads and writes a network endpoint as three fields in a fixed order: a 16-bit port, an IPv4
 * address, then a null-terminated host string in the charset named by `encoding`. `read` and
 * `write` use the same order, so a value written by one is read back by the other.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class EndpointCodec implements DataCodec<AddressPacket> {
    /**
     * Charset name for the host string, built once when the class loads.
     */
    private static final String encoding;

    static {
        char[] cs = "".toCharArray();
        for (int j = 0; j < cs.length; j++) {
            int mask = 0;
            // Each character is XORed with one of five masks chosen by its position modulo 5, and
            // the result is interned.
            switch (j % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 37;
                    break;
            }
            cs[j] = (char)(cs[j] ^ mask);
        }
        encoding = new String(cs).intern();
    }

    @Override
    public AddressPacket read(InputStream source) throws IOException {
        // Masking with 0xffff reads the port as unsigned, so a stored short of -1 becomes 65535.
        int port = ShortIO.read(source) & 0xffff;
        Inet4Address address = AddressIO.read(source);
        String host = NullTerminatedStrings.readString(encoding, source);
        return new Inet4Endpoint(port, address, host);
    }

    @Override
    public void write(AddressPacket packet, OutputStream sink) throws IOException {
        // Only Inet4Endpoint is supported; any other AddressPacket fails this cast with
        // ClassCastException.
        Inet4Endpoint endpoint = (Inet4Endpoint) packet;
        // The cast keeps the low 16 bits, so port 65535 is written as the same bits that `read`
        // turns back into 65535.
        ShortIO.write((short) endpoint.port, sink);
        AddressIO.write(endpoint.address, sink);
        NullTerminatedStrings.writeString(endpoint.host, encoding, sink);
    }
}
