package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestBreak;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestShell;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestSignal;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.transport.message.MessageHandler;
import com.elrorio.util.transport.message.MessageTransport;
import com.elrorio.util.transport.message.TransportException;

import java.util.List;

public class SessionChannelConnection extends ChannelConnection implements SshMsgChannelRequestExitStatus.Handler {

    private Integer exitStatus;

    public SessionChannelConnection(MessageTransport<Message> transport, int localChannelId, int remoteChannelId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize, boolean numericHostKeyAliases) {
        super(transport, localChannelId, remoteChannelId, localWindowSize, localMaxPacketSize, remoteWindowSize, remoteMaxPacketSize, numericHostKeyAliases);
    }

    public void pseudoTerminal(String type, int characterWidth, int rowHeight, int pixelWidth, int pixelHeight, List<TerminalMode> terminalModes, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestPtyReq(remoteId, wantReply, type, characterWidth, rowHeight, pixelWidth, pixelHeight, terminalModes));
        processRequestResult(wantReply);
    }

    public void environmentVariable(String name, String value, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestEnv(remoteId, wantReply, name, value));
        processRequestResult(wantReply);
    }

    public void shell(boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestShell(remoteId, wantReply));
        processRequestResult(wantReply);
    }

    public void exec(String command, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestExec(remoteId, wantReply, command));
        processRequestResult(wantReply);
    }

    public void subsystem(String name, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestSubsystem(remoteId, wantReply, name));
        processRequestResult(wantReply);
    }

    public void windowChange(int characterWidth, int rowHeight, int pixelWidth, int pixelHeight) throws TransportException {
        send(new SshMsgChannelRequestWindowChange(remoteId, characterWidth, rowHeight, pixelWidth, pixelHeight));
    }

    public void signal(String name) throws TransportException {
        send(new SshMsgChannelRequestSignal(remoteId, name));
    }

    public void signal(Signal signal) throws TransportException {
        signal(signal.code);
    }

    public void breakSignal(int length, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestBreak(remoteId, wantReply, length));
        processRequestResult(wantReply);
    }

    public Integer exitStatus() {
        return exitStatus;
    }

    @Override
    public void handle(SshMsgChannelRequestExitStatus exitStatus, MessageHandler<Message> serverHost) {
        this.exitStatus = exitStatus.exitStatus;
    }

}
