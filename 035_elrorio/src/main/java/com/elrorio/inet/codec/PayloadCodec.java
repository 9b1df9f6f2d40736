package com.elrorio.inet.codec;

import com.elrorio.inet.protocol.RoutedMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface PayloadCodec {

    RoutedMessage readPayload(InputStream is, String from, String to) throws IOException;

    void writePayload(RoutedMessage message, OutputStream os) throws IOException;
}
