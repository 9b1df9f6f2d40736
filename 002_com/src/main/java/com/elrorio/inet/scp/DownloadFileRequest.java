/*
 * Performs the client side of a single-file scp download. It sends OK, optionally reads a time
 * message, then reads a file header giving the length. After acknowledging the header it copies
 * exactly that many bytes into output, checks the server's status and sends a final OK. Each
 * server message must match its expected class exactly, or the exchange fails with an IOException.
 * The session is always closed.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public final class DownloadFileRequest extends AbstractRequest {


	private static final String CMD = "scp -f ";

	
	private OutputStream output;
	/**
	 * Set only when preserveTime is on and a time message arrives; otherwise it stays 0.
	 */
	private long fileModificationTime;
	

	public DownloadFileRequest(MessageFactory messageFactory) {
		super(messageFactory);
	}
	

	public OutputStream getOutput() {
		return output;
	}

	public void setOutput(OutputStream output) {
		Assert.notNull(output);
		this.output = output;
	}

	
	public long getFileModificationTime() {
		return fileModificationTime;
	}

	
	public boolean isValid() {
		return super.isValid() && output != null;
	}

	
	public void execute(SshConnection connection) throws IOException {
		Assert.isValidState(isValid(), "incomplete request");
		ClientSession session = new ClientSession(connection,
			getCommandLine(CMD), messageFactory);
		session.setFilename(remoteName);
		session.setDownloadingBufferSize(bufferSize);
		session.setListener(listener);
		try {
			// This first OK prompts the remote sender to start.
			session.sendMessage(STATUS_OK);
			Message message = session.receiveMessage();
			if (preserveTime) {
				// A null message means the stream ended before the expected reply.
				if (message == null || !TimeMessage.class.equals(message.getClass())) {
					throw new IOException("unexpected server return");
				}
				fileModificationTime = ((TimeMessage) message).getModificationTime();
				session.sendMessage(STATUS_OK);
				message = session.receiveMessage();
			}
			if (message == null || !FileMessage.class.equals(message.getClass())) {
				throw new IOException("unexpected server return");
			}
			session.sendMessage(STATUS_OK);
			// download reads exactly the advertised length, so the server's trailing status is
			// still in the stream for the next line to read.
			session.download(output, ((FileMessage) message).getLength());
			session.assertStatusOk(session.receiveMessage());
			session.sendMessage(STATUS_OK);
		} finally {
			session.close();
		}
	}


}
