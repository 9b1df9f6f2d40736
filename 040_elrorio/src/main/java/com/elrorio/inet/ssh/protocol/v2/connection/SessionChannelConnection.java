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
import com.elrorio.util.net.connection.HandlerContext;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.TransportException;

import java.util.List;

public class SessionChannelConnection extends ChannelConnection implements SshMsgChannelRequestExitStatus.Handler {

    private Integer exitStatus;

    public SessionChannelConnection(MessageConnection<Message> transport, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize, boolean firstChannel) {
        super(transport, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize, firstChannel);
    }

    public void pseudoTerminal(String terminalEnvironmentVariable, int widthInCharacters, int heightInRows, int widthInPixels, int heightInPixels, List<TerminalMode> terminalModes, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestPtyReq(remoteId, wantReply, terminalEnvironmentVariable, widthInCharacters, heightInRows, widthInPixels, heightInPixels, terminalModes));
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

    public void subsystem(String subsystem, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestSubsystem(remoteId, wantReply, subsystem));
        processRequestResult(wantReply);
    }

    public void windowChange(int widthInCharacters, int heightInRows, int widthInPixels, int heightInPixels) throws TransportException {
        send(new SshMsgChannelRequestWindowChange(remoteId, widthInCharacters, heightInRows, widthInPixels, heightInPixels));
    }

    public void signal(String signal) throws TransportException {
        send(new SshMsgChannelRequestSignal(remoteId, signal));
    }

    public void signal(Signal signal) throws TransportException {
        signal(signal.code);
    }

    public void breakSignal(int breakLength, boolean wantReply) throws TransportException {
        send(new SshMsgChannelRequestBreak(remoteId, wantReply, breakLength));
        processRequestResult(wantReply);
    }

    public Integer exitStatus() {
        return exitStatus;
    }

    public void handle(SshMsgChannelRequestExitStatus msg, HandlerContext<Message> transport) {
        this.exitStatus = msg.exitStatus;
    }
}
