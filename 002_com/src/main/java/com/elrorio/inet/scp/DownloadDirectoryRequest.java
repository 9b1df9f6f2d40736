/*
 * Runs a recursive scp download into a local directory. It sends the opening OK, then reads
 * messages until receiveMessage returns null. Each message goes to the handler registered for its
 * class. The session is closed whether the loop ends normally or throws.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.handlers.MessageHandler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public final class DownloadDirectoryRequest extends AbstractRequest {


	private static final String CMD = "scp -f -r ";

	
	private HandlerFactory handlerFactory;
	private File localDir;
	

	public DownloadDirectoryRequest(MessageFactory messageFactory,
		HandlerFactory handlerFactory) {
		super(messageFactory);
		Assert.notNull(handlerFactory);
		this.handlerFactory = handlerFactory;
	}
	

	public HandlerFactory getHandlersFactory() {
		return handlerFactory;
	}

	
	public File getLocalDir() {
		return localDir;
	}

	public void setLocalDir(File localDir) {
		Assert.isTrue(
			localDir != null && localDir.exists() && localDir.isDirectory(),
			"bad directory");
		this.localDir = localDir;
	}
	
	
	public boolean isValid() {
		// On top of the base checks, a local directory must have been set.
		return super.isValid() && localDir != null;
	}

	
	public void execute(SshConnection connection) throws IOException {
		Assert.isValidState(isValid(), "incomplete request");
		ClientSession session = new ClientSession(connection,
			getCommandLine(CMD), messageFactory);
		// Handlers receive only the session, so the target directory reaches them as the session's
		// current directory.
		session.setCurrentDir(localDir);
		session.setDownloadingBufferSize(bufferSize);
		session.setListener(listener);
		try {
			session.sendMessage(STATUS_OK);
			for (Message message; (message = session.receiveMessage()) != null;) {
				MessageHandler handler = handlerFactory.getHandler(message);
				// Messages with no registered handler are skipped, and this loop sends no reply
				// for them.
				if (handler != null) {
					handler.handleMessage(message, session);
				}
			}
		} finally {
			session.close();
		}
	}

	
}
