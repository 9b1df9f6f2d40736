/*
 * Opens and drives an SSH session channel. create asks the Connection for a channel number, sends
 * the open request and builds Parameters from the peer's confirmation. Each of the other methods
 * encodes one named channel request and passes it to sendRequest. Payloads are built in a
 * ByteArrayOutputStream from SshString values, TerminalWindow fields or a single flag byte.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SessionClient extends Channel {
    public static final String TYPE = "session";

    /**
     * The local window and packet size are what this side advertises; the remote number, window
     * and packet size are taken from the confirmation.
     */
    public static SessionClient create(long windowSize, long packetSize, Connection connection) throws IOException, ConnectionException {
        Assert.notNull(connection);
        long no = connection.getNextChannelId();
        // The open request carries no type-specific data.
        SshMsgChannelOpen request = new SshMsgChannelOpen("session", no, windowSize, packetSize, new byte[0]);
        SshMsgChannelOpenConfirmation response = connection.requestChannel(request);
        Channel.Parameters params = new Channel.Parameters("session", no, windowSize, packetSize, response.getSenderChannel(), response.getInitialWindowSize(), response.getMaxPacketSize());
        return new SessionClient(params, connection);
    }

    private SessionClient(Channel.Parameters parameters, Connection connection) {
        super(parameters, connection);
    }

    /**
     * Payload: the terminal type, then the window fields written by TerminalWindow, then the
     * encoded modes. Want-reply is false, so sendRequest returns right after sending. An
     * IOException is rethrown as ConnectionException.
     */
    public void requestPty(String type, TerminalWindow window, byte[] modes) throws ConnectionException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            SshString.writeValue(type.getBytes("US-ASCII"), out);
            window.writeTo(out);
            SshString.writeValue(modes, out);
            SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "pty-req", false, out.toByteArray());
            this.sendRequest(request);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void requestX11Forwarding() {
        throw new UnsupportedOperationException();
    }

    public X11Client openX11Channel() {
        throw new UnsupportedOperationException();
    }

    /**
     * Name and value are encoded as UTF-8, while the other string requests here use US-ASCII.
     */
    public synchronized void sendEnvironmentVariable(String name, String value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue( name.getBytes("UTF-8"), out);
        SshString.writeValue( value.getBytes("UTF-8"), out);
        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "env", false, out.toByteArray());
        this.sendRequest(request);
    }

    public synchronized void startShell() throws IOException {
        // The shell request has no payload and asks for no reply.
        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "shell", false);
        this.sendRequest(request);
    }

    public synchronized void execCommand(String command) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(command.getBytes("US-ASCII"), out);
        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "exec", false, out.toByteArray());
        this.sendRequest(request);
    }

    /**
     * The only request here whose want-reply the caller chooses; with true, the call waits for the
     * peer's answer and throws on a failure reply.
     */
    public synchronized void startSubsystem(String name, boolean wantReply) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(name.getBytes("US-ASCII"), out);
        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "subsystem", wantReply, out.toByteArray());
        this.sendRequest(request);
    }

    public synchronized void changeTerminalWindow(TerminalWindow window) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The payload is whatever TerminalWindow.writeTo writes, and no reply is asked for.
        window.writeTo(out);
        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "window-change", false, out.toByteArray());
        this.sendRequest(request);
    }

    public synchronized void switchLocalFlowControl(boolean on) throws IOException {
        // The payload is one boolean byte: 1 for on, 0 for off.
        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "xon-xoff", false, new byte[] { (byte) (on ? 1 : 0) });
        this.sendRequest(request);
    }

    public synchronized void signal(String name) throws IOException {
        Assert.notNull(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The signal name is sent as given, as one US-ASCII string.
        SshString.writeValue(name.getBytes("US-ASCII"), out);

        SshMsgChannelRequest request = new SshMsgChannelRequest(this.getRemoteNo(), "signal", false, out.toByteArray());
        this.sendRequest(request);
    }
}
