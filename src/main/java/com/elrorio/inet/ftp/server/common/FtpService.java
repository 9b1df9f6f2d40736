/*
 * Base class for FTP command services, built on session options looked up by the key constants
 * below. It provides localized replies, login lookups, data-protection checks, and access to the
 * data transfer through events that other handlers answer. Subclasses bind command parsers to the
 * channel stored under MESSAGE_CHANNEL.
 */
package com.elrorio.inet.ftp.server.common;

import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.MessageChannel;
import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class FtpService {

	protected static final String MESSAGE_CHANNEL = "channel";

	protected static final String USERNAME = "username";

	protected static final String ACCOUNT = "account";

	protected static final String GROUP = "group";

	protected static final String VFS = "vfs";

	protected static final String CLIENT = "client";

	protected static final String LANGUAGE = "language";
	
	protected static final String DATA_PROTECTION = "data.protection";

	protected static final String DATA_TRANSFER = "data.transfer";

	protected static final String BUNDLE = "com.elrorio.inet.ftp.server.common.Replies";

	/**
	 * The session must already hold a MessageChannel under MESSAGE_CHANNEL.
	 */
	protected void bindCommandAssemblers(final EventContext context,
			final CommandAssembler[] assemblers) {
		MessageChannel channel = (MessageChannel) context.getOption(MESSAGE_CHANNEL);
		for ( int i = 0; i < assemblers.length; i++ ) {
			channel.addAssembler(assemblers[i]);
		}
	}

	/**
	 * Looks up the text in the Replies bundle for the session's LANGUAGE locale.
	 */
	protected String getMessage(final EventContext context, final String key) {
		ResourceBundle bundle;
		bundle = ResourceBundle.getBundle(BUNDLE, (Locale) context.getOption(LANGUAGE));
		
		return bundle.getString(key);
	}

	/**
	 * The reply code is the bundle key; code 421 looks up "421".
	 */
	protected String getMessage(final EventContext context, final int code) {
		return getMessage(context, Integer.toString(code));
	}

	protected void sendReply(final EventContext context, final int code) {
		sendReply(context, code, getMessage(context, code));
	}

	/**
	 * The context is cast to Session, so replies can only go to sessions.
	 */
	protected void sendReply(final EventContext context, final int code, final String message) {
		new Reply((Session)context, code, message).send();
	}
	
	/**
	 * A missing ACCOUNT option means the user has not logged in, and the caller gets
	 * NotLoggedException.
	 */
	protected Account getAccount(final EventContext context) throws NotLoggedException {
		Account account = (Account) context.getOption(ACCOUNT);
		if ( account == null ) {
			throw new NotLoggedException();
		}
		return account;
	}
	
	protected Group getGroup(final EventContext context) {
		return (Group) context.getOption(GROUP);
	}
	
	protected VirtualFileSystem getVFS(final EventContext context) throws NotLoggedException {
		VirtualFileSystem vfs = (VirtualFileSystem) context.getOption(VFS);
		if ( vfs == null ) {
			throw new NotLoggedException();
		}
		
		return vfs;
	}	
	
	/**
	 * A missing option counts as unprotected.
	 */
	protected boolean isDataChannelProtected(final EventContext context) {
		Boolean protection = (Boolean) context.getOption(DATA_PROTECTION);
		return protection != null && protection.booleanValue();
	}
	
	protected DataTransfer getDataTransfer(final Session session) throws HandleException {
		return new GetDataTransferRequest(session, true).fire().getTransfer();
	}
	
	protected void closeDataTransfer(final Session session) {
		new CloseDataTransferRequest(session).fire();
	}
	
	/**
	 * A secured file is refused unless PROT P has been set for the data channel.
	 */
	protected void checkDataSecurity(final Session session, final VirtualFile file) {
		if ( file.isSecured() && !isDataChannelProtected(session) ) {
			throw new SecurityException();
		}
	}

	/**
	 * A secured file is refused when the command connection is a plain SocketConnection.
	 */
	protected void checkSecurity(final Session session, final VirtualFile file) {
		if ( file.isSecured() && session.getConnection() instanceof SocketConnection ) {
			throw new SecurityException();
		}
	}

	/**
	 * Blocks until the transfer stored under DATA_TRANSFER finishes; returns at once if there is
	 * none.
	 */
	protected void waitForTransferCompleted(final EventContext context) {
		DataTransfer transfer = (DataTransfer) context.getOption(DATA_TRANSFER);
		if ( transfer != null ) {
			transfer.waitUntilDone();
		}
	}

	protected static class NotLoggedException extends Exception {
	}
	
}
