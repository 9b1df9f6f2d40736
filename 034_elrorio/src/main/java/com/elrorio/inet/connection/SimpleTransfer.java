package com.elrorio.inet.connection;

import com.elrorio.inet.ProtocolException;
import com.elrorio.inet.Session2;
import com.elrorio.util.Assert;

import java.io.IOException;

public final class SimpleTransfer extends ChannelTransfer {
    public SimpleTransfer(int bufferSizeParam, int chunkSizeParam) {
        super(bufferSizeParam, chunkSizeParam);
    }

    public SimpleTransfer() {
        super();
    }

    public synchronized void fetch(Session2 session) throws IOException, ProtocolException {
        Assert.notNull(session);
        channel = session.openChannel(bufferSize, chunkSize);
    }
}
