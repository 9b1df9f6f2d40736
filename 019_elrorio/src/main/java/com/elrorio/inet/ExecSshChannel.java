package com.elrorio.inet;

import com.elrorio.inet.protocol.CommandRequestMessage;
import com.elrorio.inet.protocol.EnvRequestMessage;
import com.elrorio.inet.protocol.ExecChannelOperations;
import com.elrorio.inet.protocol.ExecRequestMessage;
import com.elrorio.inet.protocol.ExitStatusMessage;
import com.elrorio.inet.protocol.KeepAliveMessage;
import com.elrorio.inet.protocol.PtyRequestMessage;
import com.elrorio.inet.protocol.ShellRequestMessage;
import com.elrorio.inet.protocol.SubsystemRequestMessage;
import com.elrorio.inet.protocol.TerminalMode;
import com.elrorio.inet.protocol.WindowChangeMessage;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.List;

public class ExecSshChannel extends SshChannel implements ExecChannelOperations {

    private Integer exitStatus;

    /**
     * Create <code>ExecSshChannel</code> using the provided connection and parameters.
     *
     * @param connection       connection
     * @param localChannel     local channel
     * @param remoteChannel    remote channel
     * @param windowSize       channel window size
     * @param maxPacketSize    max packet size
     * @param remoteWindowSize remote window size
     * @param bufferSize       buffer size
     * @param waitOnClose      wait on close
     */
    public ExecSshChannel(SyncMessageConnection<Message> connection, int localChannel, int remoteChannel,
                          long windowSize, int maxPacketSize, long remoteWindowSize, int bufferSize,
                          boolean waitOnClose) {
        super(connection, localChannel, remoteChannel, windowSize, maxPacketSize, remoteWindowSize, bufferSize, waitOnClose);
    }

    public void requestPty(String term, int cols, int rows,
                           int pixelWidth, int pixelHeight,
                           List<TerminalMode> modes, boolean wantReply) throws ConnectionException {
        send(new PtyRequestMessage(remoteChannel, wantReply, term, cols, rows, pixelWidth, pixelHeight, modes));
        resetState(wantReply);
    }

    public void setEnvironment(String key, String value, boolean wantReply) throws ConnectionException {
        send(new EnvRequestMessage(remoteChannel, wantReply, key, value));
        resetState(wantReply);
    }

    public void requestShell(boolean wantReply) throws ConnectionException {
        send(new ShellRequestMessage(remoteChannel, wantReply));
        resetState(wantReply);
    }

    public void requestSubsystem(String subsystem, boolean wantReply) throws ConnectionException {
        send(new SubsystemRequestMessage(remoteChannel, wantReply, subsystem));
        resetState(wantReply);
    }

    public void requestExec(String command, boolean wantReply) throws ConnectionException {
        send(new ExecRequestMessage(remoteChannel, wantReply, command));
        resetState(wantReply);
    }

    public void requestWindowChange(int cols, int rows, int pixelWidth, int pixelHeight) throws ConnectionException {
        send(new WindowChangeMessage(remoteChannel, cols, rows, pixelWidth, pixelHeight));
    }

    public void sendCommand(String command) throws ConnectionException {
        send(new CommandRequestMessage(remoteChannel, command));
    }

    public void disconnect(DisconnectReason reason) throws ConnectionException {
        sendCommand(reason.code);
    }

    public void requestKeepAlive(int interval, boolean wantReply) throws ConnectionException {
        send(new KeepAliveMessage(remoteChannel, wantReply, interval));
        resetState(wantReply);
    }

    public Integer getExitStatus() {
        return exitStatus;
    }

    @Override
    public void handleExitStatus(ExitStatusMessage message, MessageConnection<Message> connection) {
        exitStatus = message.exitStatus;
    }
}
