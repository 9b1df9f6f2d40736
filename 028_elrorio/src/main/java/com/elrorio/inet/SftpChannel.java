package com.elrorio.inet;

import com.elrorio.inet.messages.AttributeMessage;
import com.elrorio.inet.messages.CopyMessage;
import com.elrorio.inet.messages.DeleteMessage;
import com.elrorio.inet.messages.DeleteMessageHandler;
import com.elrorio.inet.messages.DirectoryMessage;
import com.elrorio.inet.messages.EmptyPayload;
import com.elrorio.inet.messages.FileMessage;
import com.elrorio.inet.messages.FlaggedPayload;
import com.elrorio.inet.messages.FourIntPayload;
import com.elrorio.inet.messages.RenameMessage;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.List;

public class SftpChannel extends SshChannel implements DeleteMessageHandler {


    private Integer exitStatus;

    public SftpChannel(SyncMessageConnection<AbstractMessageDispatch> connection, int sessionId, int channelId, long localWindowSize, int bufferSize, long remoteWindowSize, int maxPacketSize, boolean waitForClose) {
        super(connection, sessionId, channelId, localWindowSize, bufferSize, remoteWindowSize, maxPacketSize, waitForClose);
    }

    public void requestPty(String term, int widthChars, int heightRows, int widthPixels, int heightPixels, List<TerminalMode> modes, boolean wantReply) throws Connection.ConnectionException {
        send(new CopyMessage(channelId, wantReply, term, widthChars, heightRows, widthPixels, heightPixels, modes));
        awaitReply(wantReply);
    }

    public void sendEnv(String name, String value, boolean wantReply) throws Connection.ConnectionException {
        send(new DirectoryMessage(channelId, wantReply, name, value));
        awaitReply(wantReply);
    }

    public void requestShell(boolean wantReply) throws Connection.ConnectionException {
        send(new EmptyPayload(channelId, wantReply));
        awaitReply(wantReply);
    }

    public void requestExec(String cmd, boolean wantReply) throws Connection.ConnectionException {
        send(new RenameMessage(channelId, wantReply, cmd));
        awaitReply(wantReply);
    }

    public void requestSubsystem(String name, boolean wantReply) throws Connection.ConnectionException {
        send(new FlaggedPayload(channelId, wantReply, name));
        awaitReply(wantReply);
    }

    public void requestWindowChange(int widthChars, int heightRows, int widthPixels, int heightPixels) throws Connection.ConnectionException {
        send(new FourIntPayload(channelId, widthChars, heightRows, widthPixels, heightPixels));
    }

    public void sendSignal(String signame) throws Connection.ConnectionException {
        send(new AttributeMessage(channelId, signame));
    }

    public void sendAction(ChannelSignal signal) throws Connection.ConnectionException {
        sendSignal(signal.code);
    }

    public void requestPort(int port, boolean wantReply) throws Connection.ConnectionException {
        send(new FileMessage(channelId, wantReply, port));
        awaitReply(wantReply);
    }

    public Integer getExitStatus() {
        return exitStatus;
    }

    @Override
    public void visit(DeleteMessage message, MessageConnection<AbstractMessageDispatch> source) {
        exitStatus = message.exitStatus;
    }
}
