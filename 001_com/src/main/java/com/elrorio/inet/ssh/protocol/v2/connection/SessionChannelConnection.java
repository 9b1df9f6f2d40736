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
import com.elrorio.util.transport.messaging.ConnectionException;
import com.elrorio.util.transport.messaging.Sender;
import com.elrorio.util.transport.messaging.Transport;

import java.util.List;

public class SessionChannelConnection extends ChannelConnection implements SshMsgChannelRequestExitStatus.Handler {

    private Integer exitStatus;

    public SessionChannelConnection(Transport<Message> sender, int channelId, int channelRemoteId, long channelWindow, int channelMaxPacketSize, long channelRemoteWindow, int channelRemoteMaxPacketSize, boolean producesDataTransfers) {
        super(sender, channelId, channelRemoteId, channelWindow, channelMaxPacketSize, channelRemoteWindow, channelRemoteMaxPacketSize, producesDataTransfers);
    }

    public void pseudoTerminal(String terminalEnvironmentVariable, int terminalCharactersWidth, int terminalRowsHeight, int terminalPixelsWidth, int terminalPixelsHeight, List<TerminalMode> terminalModes, boolean wantReply) throws ConnectionException {
        send(new SshMsgChannelRequestPtyReq(remoteId, wantReply, terminalEnvironmentVariable, terminalCharactersWidth, terminalRowsHeight, terminalPixelsWidth, terminalPixelsHeight, terminalModes));
        processRequestResult(wantReply);
    }

    public void environmentVariable(String name, String value, boolean wantReply) throws ConnectionException {
        send(new SshMsgChannelRequestEnv(remoteId, wantReply, name, value));
        processRequestResult(wantReply);
    }

    public void shell(boolean wantReply) throws ConnectionException {
        send(new SshMsgChannelRequestShell(remoteId, wantReply));
        processRequestResult(wantReply);
    }

    public void exec(String command, boolean wantReply) throws ConnectionException {
        send(new SshMsgChannelRequestExec(remoteId, wantReply, command));
        processRequestResult(wantReply);
    }

    public void subsystem(String name, boolean wantReply) throws ConnectionException {
        send(new SshMsgChannelRequestSubsystem(remoteId, wantReply, name));
        processRequestResult(wantReply);
    }

    public void windowChange(int terminalCharactersWidth, int terminalRowsHeight, int terminalPixelsWidth, int terminalPixelsHeight) throws ConnectionException {
        send(new SshMsgChannelRequestWindowChange(remoteId, terminalCharactersWidth, terminalRowsHeight, terminalPixelsWidth, terminalPixelsHeight));
    }

    public void signal(String code) throws ConnectionException {
        send(new SshMsgChannelRequestSignal(remoteId, code));
    }

    public void signal(Signal signal) throws ConnectionException {
        signal(signal.code);
    }

    public void breakSignal(int breakLength, boolean wantReply) throws ConnectionException {
        send(new SshMsgChannelRequestBreak(remoteId, wantReply, breakLength));
        processRequestResult(wantReply);
    }

    public Integer exitStatus() {
        return exitStatus;
    }

    @Override
    public void handle(SshMsgChannelRequestExitStatus message, Sender<Message> sender) {
        this.exitStatus = message.exitStatus;
    }
}
