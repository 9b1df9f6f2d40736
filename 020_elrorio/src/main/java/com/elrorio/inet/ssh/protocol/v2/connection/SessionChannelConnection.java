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
import com.elrorio.util.net.transport.Connection;
import com.elrorio.util.net.transport.MessageConnection;
import com.elrorio.util.net.transport.Transport;

import java.util.List;

public class SessionChannelConnection extends ChannelConnection implements SshMsgChannelRequestExitStatus.Handler {

    private Integer exitStatusCode;

    public SessionChannelConnection(MessageConnection<Message> connection, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize, boolean eow) {
        super(connection, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize, eow);
    }

    public void pseudoTerminal(String term, int characterWidth, int rowHeight, int pixelWidth, int pixelHeight, List<TerminalMode> modes, boolean wantReply) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestPtyReq(remoteId, wantReply, term, characterWidth, rowHeight, pixelWidth, pixelHeight, modes));
        processRequestResult(wantReply);
    }

    public void environmentVariable(String name, String value, boolean wantReply) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestEnv(remoteId, wantReply, name, value));
        processRequestResult(wantReply);
    }

    public void shell(boolean wantReply) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestShell(remoteId, wantReply));
        processRequestResult(wantReply);
    }

    public void exec(String exec, boolean wantReply) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestExec(remoteId, wantReply, exec));
        processRequestResult(wantReply);
    }

    public void subsystem(String subsystem, boolean wantReply) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestSubsystem(remoteId, wantReply, subsystem));
        processRequestResult(wantReply);
    }

    public void windowChange(int characterWidth, int rowHeight, int pixelWidth, int pixelHeight) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestWindowChange(remoteId, characterWidth, rowHeight, pixelWidth, pixelHeight));
    }

    public void signal(String signal) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestSignal(remoteId, signal));
    }

    public void signal(Signal signal) throws Connection.ConnectionException {
        signal(signal.code);
    }

    public void breakSignal(int breakLength, boolean wantReply) throws Connection.ConnectionException {
        send(new SshMsgChannelRequestBreak(remoteId, wantReply, breakLength));
        processRequestResult(wantReply);
    }

    public Integer exitStatus() {
        return exitStatusCode;
    }

    @Override
    public void handle(SshMsgChannelRequestExitStatus msg, Transport<Message> transport) {
        this.exitStatusCode = msg.exitStatus;
    }
}
