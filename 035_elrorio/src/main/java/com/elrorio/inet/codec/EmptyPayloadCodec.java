package com.elrorio.inet.codec;

import com.elrorio.inet.protocol.ProtectionMessage;
import com.elrorio.inet.protocol.RoutedMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyPayloadCodec implements PayloadCodec {

    @Override
    public RoutedMessage readPayload(InputStream is, String from, String to) throws IOException {
        return new ProtectionMessage(from, to);
    }

    @Override
    public void writePayload(RoutedMessage message, OutputStream os) throws IOException {}
}
