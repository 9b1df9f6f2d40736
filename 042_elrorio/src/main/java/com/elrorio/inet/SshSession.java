package com.elrorio.inet;

import com.elrorio.inet.messages.EnvRequest;
import com.elrorio.inet.messages.ExecRequest;
import com.elrorio.inet.messages.ExitStatusHandler;
import com.elrorio.inet.messages.ExitStatusRequest;
import com.elrorio.inet.messages.ForwardingRequest;
import com.elrorio.inet.messages.PtyRequest;
import com.elrorio.inet.messages.ShellRequest;
import com.elrorio.inet.messages.SignalRequest;
import com.elrorio.inet.messages.SubsystemRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.inet.messages.WindowChangeRequest;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.List;

public class SshSession extends SshChannelConnection implements ExitStatusHandler {

    private Integer exitStatus;

    public SshSession(SyncMessageConnection<Message> connection, int localChannelId, int channelId, long localWindow, int remoteMaxPacket, long remoteWindow, int maxPacketSize, boolean waitOnClose) {
        super(connection, localChannelId, channelId, localWindow, remoteMaxPacket, remoteWindow, maxPacketSize, waitOnClose);
    }

    public void requestPty(String term, int columns, int rows, int pixelsWidth, int pixelsHeight, List<TerminalMode> modes, boolean wantReply) throws ConnectionException {
        send(new PtyRequest(channelId, wantReply, term, columns, rows, pixelsWidth, pixelsHeight, modes));
        awaitReply(wantReply);
    }

    public void requestEnv(String name, String value, boolean wantReply) throws ConnectionException {
        send(new EnvRequest(channelId, wantReply, name, value));
        awaitReply(wantReply);
    }

    public void requestShell(boolean wantReply) throws ConnectionException {
        send(new ShellRequest(channelId, wantReply));
        awaitReply(wantReply);
    }

    public void requestSubsystem(String name, boolean wantReply) throws ConnectionException {
        send(new SubsystemRequest(channelId, wantReply, name));
        awaitReply(wantReply);
    }

    public void requestExec(String command, boolean wantReply) throws ConnectionException {
        send(new ExecRequest(channelId, wantReply, command));
        awaitReply(wantReply);
    }

    public void windowChange(int columns, int rows, int pixelsWidth, int pixelsHeight) throws ConnectionException {
        send(new WindowChangeRequest(channelId, columns, rows, pixelsWidth, pixelsHeight));
    }

    public void sendSignal(String name) throws ConnectionException {
        send(new SignalRequest(channelId, name));
    }

    public void disconnect(DisconnectReason reason) throws ConnectionException {
        sendSignal(reason.code);
    }

    public void requestForwarding(int port, boolean wantReply) throws ConnectionException {
        send(new ForwardingRequest(channelId, wantReply, port));
        awaitReply(wantReply);
    }

    public Integer getExitStatus() {
        return exitStatus;
    }

    @Override
    public void visit(ExitStatusRequest message, MessageConnection<Message> sender) {
        exitStatus = message.exitStatus;
    }

}
