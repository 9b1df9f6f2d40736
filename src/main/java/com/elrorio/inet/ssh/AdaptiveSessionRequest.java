package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.util.Assert;

import java.io.IOException;

public class AdaptiveSessionRequest extends SessionRequest {
    public AdaptiveSessionRequest(int sendWindowSize, int sendPacketSize) {
        // Initializes a new instance of the AdaptiveSessionRequest class with the specified window and packet size.
        super(sendWindowSize, sendPacketSize);
    }

    public AdaptiveSessionRequest() {
    }

    // Executes the request using the specified ConnectionClient; reopens the session
    // with the remote packet size when it differs from the local one.
    public synchronized void execute(ConnectionClient transporter) throws IOException, ConnectionException {
        Assert.notNull(transporter);
        // Cleared first, so a failed execute leaves no channel from an earlier run.
        channel = null;

        SessionClient sessionClient = transporter.openSession(windowSize, packetSize);
        long remotePacketSize = sessionClient.getParameters().getRemotePacketSize();
        long originalSize = sessionClient.getParameters().getLocalPacketSize();

        // If the remote packet size differs, the first session is closed and a new one is opened
        // with that size. The cast to int truncates sizes above Integer.MAX_VALUE.
        if (remotePacketSize != originalSize) {
            sessionClient.close();
            sessionClient = transporter.openSession(windowSize, (int) remotePacketSize);
        }

        channel = sessionClient;
    }
}
