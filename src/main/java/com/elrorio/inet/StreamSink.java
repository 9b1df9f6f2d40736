package com.elrorio.inet;

import java.io.OutputStream;

public interface StreamSink {

    StreamSink PASS_THROUGH = new DirectStreamSink();

    int write(byte[] buffer, int offset, int length, OutputStream out) throws TransferException;
}
