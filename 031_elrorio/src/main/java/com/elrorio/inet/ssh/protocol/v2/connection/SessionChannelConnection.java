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
import com.elrorio.WrappedIOException2;
import com.elrorio.MessageWriter;
import com.elrorio.MessageTransport;

import java.util.List;

public class SessionChannelConnection extends ChannelConnection implements SshMsgChannelRequestExitStatus.Handler {
    private Integer exitCode;

    public SessionChannelConnection(MessageTransport<Message> transport, int localChannel, int remoteChannel, long localWindow, int localPacketSize, long remoteWindow, int remotePacketSize, boolean expectReply) {
        super(transport, localChannel, remoteChannel, localWindow, localPacketSize, remoteWindow, remotePacketSize, expectReply);
    }

    public void pseudoTerminal(String term, int columns, int rows, int width, int height, List<TerminalMode> modes, boolean expectReply) throws WrappedIOException2 {
        send(new SshMsgChannelRequestPtyReq(remoteId, expectReply, term, columns, rows, width, height, modes));
        processRequestResult(expectReply);
    }

    public void environmentVariable(String name, String value, boolean expectReply) throws WrappedIOException2 {
        send(new SshMsgChannelRequestEnv(remoteId, expectReply, name, value));
        processRequestResult(expectReply);
    }

    public void shell(boolean expectReply) throws WrappedIOException2 {
        send(new SshMsgChannelRequestShell(remoteId, expectReply));
        processRequestResult(expectReply);
    }

    public void exec(String command, boolean expectReply) throws WrappedIOException2 {
        send(new SshMsgChannelRequestExec(remoteId, expectReply, command));
        processRequestResult(expectReply);
    }

    public void subsystem(String subsystem, boolean expectReply) throws WrappedIOException2 {
        send(new SshMsgChannelRequestSubsystem(remoteId, expectReply, subsystem));
        processRequestResult(expectReply);
    }

    public void windowChange(int columns, int rows, int width, int height) throws WrappedIOException2 {
        send(new SshMsgChannelRequestWindowChange(remoteId, columns, rows, width, height));
    }

    public void signal(String name) throws WrappedIOException2 {
        send(new SshMsgChannelRequestSignal(remoteId, name));
    }

    public void signal(Signal signal) throws WrappedIOException2 {
        signal(signal.code);
    }

    public void breakSignal(int length, boolean expectReply) throws WrappedIOException2 {
        send(new SshMsgChannelRequestBreak(remoteId, expectReply, length));
        processRequestResult(expectReply);
    }

    public Integer exitStatus() {
        return exitCode;
    }

    @Override
    public void handle(SshMsgChannelRequestExitStatus message, MessageWriter<Message> transport) {
        exitCode = message.exitStatus;
    }

}
