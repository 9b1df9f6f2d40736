package com.elrorio.inet.connection;

import com.elrorio.inet.ProtocolException;
import com.elrorio.inet.SessionChannel;
import com.elrorio.inet.Session2;
import com.elrorio.util.Assert;

import java.io.IOException;

public class ResumableTransfer extends ChannelTransfer {
    public ResumableTransfer(int bufferSizeParam, int chunkSizeParam) {
        super(bufferSizeParam, chunkSizeParam);
    }

    public ResumableTransfer() {
        super();
    }

    public synchronized void fetch(Session2 session) throws IOException, ProtocolException {
        Assert.notNull(session);
        channel = null;
        SessionChannel sessionChannel = session.openChannel(bufferSize, chunkSize);
        long size = sessionChannel.getInfo().getNegotiatedChunkSize();
        // reopen with the negotiated size when it differs from the requested one
        if (size != sessionChannel.getInfo().getChunkSize()) {
            sessionChannel.close();
            sessionChannel = session.openChannel(bufferSize, (int) size);
        }
        channel = sessionChannel;
    }
}
