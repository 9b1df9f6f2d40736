package com.elrorio.inet;

import com.elrorio.inet.client.ByteRange;
import com.elrorio.inet.client.ClientSettings;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class ConnectionSession extends ProtocolClient {

    public static boolean debugMode;

    public ConnectionSession(final Connection connection, final ClientSettings settings) throws IOException {
        super(2, connection, settings);
        final boolean debugMode = ConnectionSession.debugMode;
        this.initialize();
        this.start();
        if (debugMode) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    @Override
    protected void checkVersion(final int version) throws ByteRange {
    }
}
