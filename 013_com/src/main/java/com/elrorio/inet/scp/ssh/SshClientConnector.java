/*
 * Starts SCP transfers over an existing SSH ConnectionClient. Each connect opens a new session
 * channel with the configured window and packet sizes, runs the formatted SCP command line on it,
 * and wraps the channel as a ChannelConnection inside an ScpConnection that uses the given message
 * codec. Every connection from this connector shares the one client, which only dispose closes.
 */
package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.scp.ClientConnector;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectorException;

public class SshClientConnector implements ClientConnector {

    private final ConnectionClient client;
    private final int windowSize;
    private final int packetSize;
    private final CommandLine.Formatter formatter;
    private final DataCodec<Message> messageCodec;

    /**
     * Both sizes must be strictly positive; zero or negative values fail the assertions.
     */
    public SshClientConnector(ConnectionClient client, int windowSize, int packetSize, CommandLine.Formatter formatter, DataCodec<Message> messageCodec) {
        Assert.notNull(client);
        this.client = client;
        Assert.greater(windowSize, 0l, "Bad window size.");
        this.windowSize = windowSize;
        Assert.greater(packetSize, 0l, "Bad packet size.");
        this.packetSize = packetSize;
        Assert.notNull(formatter);
        this.formatter = formatter;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public ScpConnection connect(CommandLine commandLine) throws ConnectorException {
        SessionClient channel = null;
        try {
            channel = this.client.openSession(this.windowSize, this.packetSize);
            String command = this.formatter.format(commandLine);
            channel.execCommand(command);
            return new ScpConnection(new ChannelConnection(channel), this.messageCodec);
        } catch (Exception e) {
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw new ConnectorException(e);
        }
    }

    public void dispose() {
        this.client.close();
    }
}
