package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TransportAddressCodec implements DataCodec<Payload> {

    private static final String formatPattern = "";

    @Override
    public Payload read(InputStream inputStream) throws IOException {
        String line = StreamUtil.readLineText(StandardCharsets.UTF_8, inputStream);
        try {
            TransportAddress address = TransportAddressUtil.parseIpv4Address(line);
            return new TransportAddressPayload(address);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Payload payload, OutputStream outputStream) throws IOException {
        TransportAddressPayload addressPayload = (TransportAddressPayload) payload;
        try {
            String addressText = TransportAddressUtil.formatIpv4Address(addressPayload.getAddress());
            String line = String.format(formatPattern, addressText);
            StreamUtil.writeTextLine(line, StandardCharsets.UTF_8, outputStream);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }
}
