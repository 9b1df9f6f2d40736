package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Connection;
import com.elrorio.Transport;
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
import com.elrorio.MessageConnection;

import java.util.List;

public class SessionChannelConnection extends ChannelConnection implements SshMsgChannelRequestExitStatus.Handler {

	private Integer exitStatusCode;

	public SessionChannelConnection(Transport<Message> transport, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize, boolean unreliable) {
		super(transport, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize, unreliable);
	}

	public void pseudoTerminal(String termEnvVar, int charsWidth, int rowsHeight, int pixelsWidth, int pixelsHeight, List<TerminalMode> modes, boolean wantReply) throws Connection.ConnectionException {
		send(new SshMsgChannelRequestPtyReq(remoteId, wantReply, termEnvVar, charsWidth, rowsHeight, pixelsWidth, pixelsHeight, modes));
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

	public void exec(String command, boolean wantReply) throws Connection.ConnectionException {
		send(new SshMsgChannelRequestExec(remoteId, wantReply, command));
		processRequestResult(wantReply);
	}

	public void subsystem(String name, boolean wantReply) throws Connection.ConnectionException {
		send(new SshMsgChannelRequestSubsystem(remoteId, wantReply, name));
		processRequestResult(wantReply);
	}

	public void windowChange(int charsWidth, int rowsHeight, int pixelsWidth, int pixelHeight) throws Connection.ConnectionException {
		send(new SshMsgChannelRequestWindowChange(remoteId, charsWidth, rowsHeight, pixelsWidth, pixelHeight));
	}

	public void signal(String name) throws Connection.ConnectionException {
		send(new SshMsgChannelRequestSignal(remoteId, name));
	}

	public void signal(Signal signal) throws Connection.ConnectionException {
		signal(signal.code);
	}

	public void breakSignal(int breakLength, boolean wantReply) throws Connection.ConnectionException{
		send(new SshMsgChannelRequestBreak(remoteId, wantReply, breakLength));
		processRequestResult(wantReply);
	}

	public Integer exitStatus() {
		return exitStatusCode;
	}

	@Override
	public void handle(SshMsgChannelRequestExitStatus msg, MessageConnection<Message> connection) {
		this.exitStatusCode = msg.exitStatus;
	}
}
